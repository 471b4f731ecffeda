/*
 * Holds an optional id and name for a place and parcels them as two strings.
 */
package es.dravafen.android.club.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PlaceModel(
    val id: String? = null,
    val name: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    /**
     * The Parcel constructor reads id then name, so this write order must stay in step with it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PlaceModel> {
        override fun createFromParcel(parcel: Parcel): PlaceModel = PlaceModel(parcel)
        override fun newArray(size: Int): Array<PlaceModel?> = arrayOfNulls(size)
    }
}
