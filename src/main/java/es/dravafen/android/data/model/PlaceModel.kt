/*
 * Parcels a nullable id and name as two strings, which Parcel stores with null intact, so no
 * presence flags are needed.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PlaceModel(
    val id: String? = null,
    val name: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<PlaceModel> {
        override fun newArray(size: Int): Array<PlaceModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel) = PlaceModel(parcel.readString(), parcel.readString())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match createFromParcel, which reads the first string as id and the second as
     * name, so swapping one side swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaceModel> = Creator()
    }
}
