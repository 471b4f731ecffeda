/*
 * Parcels a nullable id and name, putting a presence int before the id so that createFromParcel
 * knows whether an id value follows.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PenaModel(
    var id: Int? = null,
    var name: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<PenaModel> {
        override fun newArray(size: Int): Array<PenaModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel) = PenaModel(
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()
        )
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // A null id writes only 0, and an id of 7 writes the ints 1 and 7, which matches the
            // conditional second readInt in createFromParcel.
            if (id == null) writeInt(0) else {
                writeInt(1)
                id?.let { id -> writeInt(id) }
            }
            writeString(name)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PenaModel> = Creator()
    }
}
