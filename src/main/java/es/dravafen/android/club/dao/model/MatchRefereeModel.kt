/*
 * Carries a referee's display name, which Gson maps from the short_name JSON key, and parcels it
 * as one nullable string.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MatchRefereeModel(
    @SerializedName("short_name") val shortName: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * Writes exactly one string, which the Parcel constructor reads back, so a null name
     * round-trips as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shortName)
    }

    companion object CREATOR : Parcelable.Creator<MatchRefereeModel> {
        override fun createFromParcel(parcel: Parcel): MatchRefereeModel = MatchRefereeModel(parcel)
        override fun newArray(size: Int): Array<MatchRefereeModel?> = arrayOfNulls(size)
    }
}
