/*
 * Describes a team whose fields are all nullable. It parcels the team in a fixed order: four
 * strings, then a presence int, then the badge through MediaModel's parceling. createFromParcel
 * must read in exactly that order or every later field shifts. isMainTeam checks the main string
 * against a fixed code.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TeamModel(
    val id:String? = null,
    val main:String? = null,
    val acronym:String? = null,
    @field:SerializedName("short_name") val shortName:String? = null,
    val badge:MediaModel? = null
): Parcelable {

    /**
     * A null main, or any value other than the code, yields false.
     */
    val isMainTeam: Boolean
        get() = main == MAIN_TEAM

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(main)
        out.writeString(acronym)
        out.writeString(shortName)
        // The 0/1 marker tells the reader whether badge data follows. createFromParcel skips
        // MediaModel entirely when it reads 0.
        if (badge == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            badge.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<TeamModel> {
        override fun createFromParcel(parcel: Parcel): TeamModel {
            val id = parcel.readString()
            val main = parcel.readString()
            val acronym = parcel.readString()
            val shortName = parcel.readString()
            val badge = if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel)
            return TeamModel(id, main, acronym, shortName, badge)
        }

        override fun newArray(size: Int): Array<TeamModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TeamModel> = Creator()

        private const val MAIN_TEAM = "1"
    }
}
