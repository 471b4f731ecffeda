/*
 * Holds one team as Gson reads it from JSON, with the "short_name" key mapped to shortName, and
 * lets it travel between Android components as a Parcelable. writeToParcel writes the five fields
 * in declaration order, and the Parcel constructor, called through CREATOR, reads them back in
 * that same order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TeamModel(
    val id: String? = null,
    val main: String? = null,
    val acronym: String? = null,
    @SerializedName("short_name")
    val shortName: String? = null,
    val badge: MediaModel? = null
) : Parcelable {

    fun isMainTeam(): Boolean {
        // Only the exact string "1" counts as the main team, so null, "0" or "true" all give
        // false.
        return main == "1"
    }

    /**
     * The reads must match the write order in writeToParcel, or values land in the wrong
     * properties.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable(MediaModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(main)
        writeString(acronym)
        writeString(shortName)
        // The badge is nested with flags 0, not with the flags this method receives.
        writeParcelable(badge, 0)
    }

    override fun describeContents() = 0

    /**
     * Android finds the creator through a static field named CREATOR, which naming the companion
     * object provides.
     */
    companion object CREATOR : Parcelable.Creator<TeamModel> {
        override fun createFromParcel(parcel: Parcel): TeamModel = TeamModel(parcel)
        override fun newArray(size: Int): Array<TeamModel?> = arrayOfNulls(size)
    }
}
