/*
 * Holds a seat location as five optional strings and parcels them in a fixed order. It is a plain
 * class, so it has no generated equals or copy.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

class LocationModel(
    val area: String? = null,
    val gates: String? = null,
    val row: String? = null,
    val seat: String? = null,
    val vomitorio: String? = null
) : Parcelable {
    /**
     * Reads area, gates, row, seat and vomitorio in that order, matching writeToParcel; null
     * strings come back as null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(area)
        writeString(gates)
        writeString(row)
        writeString(seat)
        writeString(vomitorio)
    }

    companion object CREATOR : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(parcel: Parcel): LocationModel =
            LocationModel(parcel)

        override fun newArray(size: Int): Array<LocationModel?> = arrayOfNulls(size)
    }
}
