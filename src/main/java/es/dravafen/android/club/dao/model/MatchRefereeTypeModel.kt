/*
 * Pairs an id with a name for a referee type and parcels both as nullable strings.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

data class MatchRefereeTypeModel(
    val id: String? = null,
    val name: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * id is written before name, and the Parcel constructor reads them in that same order, so
     * swapping either side would swap the two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MatchRefereeTypeModel> {
        override fun createFromParcel(parcel: Parcel): MatchRefereeTypeModel = MatchRefereeTypeModel(parcel)
        override fun newArray(size: Int): Array<MatchRefereeTypeModel?> = arrayOfNulls(size)
    }
}
