/*
 * Holds a team's id, its short name under the property name, and a SportModel, parcelling the two
 * strings before the sport.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TeamPickerModel(val id: String? = null,

                           @SerializedName("short_name")
                           val name: String? = null,

                           val sport: SportModel? = null) : Parcelable {

    /**
     * The read order matches writeToParcel: id, name, then sport, and the SportModel class loader
     * is needed to resolve its creator.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readParcelable<SportModel>(SportModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeParcelable(sport, 0)
    }

    companion object CREATOR : Parcelable.Creator<TeamPickerModel> {
        override fun createFromParcel(parcel: Parcel): TeamPickerModel {
            return TeamPickerModel(parcel)
        }

        override fun newArray(size: Int): Array<TeamPickerModel?> {
            return arrayOfNulls(size)
        }
    }
}
