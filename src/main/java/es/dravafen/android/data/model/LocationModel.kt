/*
 * Holds where a seat is located (area, gates, row, seat and vomitorio) as nullable strings, passed
 * between Android components as a Parcel.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

class LocationModel(
    val area: String? = null,
    val gates: String? = null,
    val row: String? = null,
    val seat: String? = null,
    val vomitorio: String? = null
) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationModel> {
            // The arguments are positional, so they read the five strings in the same order that
            // writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) =
                LocationModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

            override fun newArray(size: Int) =
                arrayOfNulls<LocationModel?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(area)
        out.writeString(gates)
        out.writeString(row)
        out.writeString(seat)
        out.writeString(vomitorio)
    }
}
