/*
 * Describes a staff member by id, short name and two optional media entries, with Gson mapping the
 * short_name key. Parcel data is written and read in one fixed order, with each media entry behind
 * a 0/1 presence int.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StaffMemberInfoModel(
    val id: String? = null,
    @field:SerializedName("short_name")
    val shortName: String? = null,
    val profile: MediaModel? = null,
    val list: MediaModel? = null
) : Parcelable {
    /**
     * Each readInt consumes the marker before its media entry, so profile must be read before
     * list, matching writeToParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(shortName)
        // Writing 0 and no data for a null entry keeps the next field in step with the reader.
        if (profile == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            profile.writeToParcel(out, flags)
        }
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            list.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<StaffMemberInfoModel> {
        override fun createFromParcel(parcel: Parcel) = StaffMemberInfoModel(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StaffMemberInfoModel>(size)
    }
}
