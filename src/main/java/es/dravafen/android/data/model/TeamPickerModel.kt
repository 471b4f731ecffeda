/*
 * Carries a team choice made of an id, a short name and an optional sport. It parcels them as two
 * strings, then a presence int, followed by SportModel's own parceling when a sport is present.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TeamPickerModel(
    val id:String? = null,
    @field:SerializedName("short_name") val name:String? = null,
    val sport:SportModel? = null

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        // When the sport is null, only the 0 marker is written, and the reader then returns null
        // without touching SportModel.
        if (sport == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sport.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<TeamPickerModel> {
        override fun createFromParcel(parcel: Parcel): TeamPickerModel{
            // Named arguments are evaluated in their written order, so the reads stay aligned with
            // writeToParcel's sequence of id, name and marker.
            return TeamPickerModel(
                id = parcel.readString(),
                name = parcel.readString(),
                sport = if (parcel.readInt() == 0) null else SportModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<TeamPickerModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamPickerModel> = Creator()
    }
}
