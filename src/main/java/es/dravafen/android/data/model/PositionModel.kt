/*
 * Immutable id and name pair that parcels as two strings, either of which may be null.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PositionModel(val id: String? = null, val name: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PositionModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<PositionModel> {
        /**
         * The two readString calls run left to right, so id and name come back in the order
         * writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): PositionModel {
            return PositionModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PositionModel?> {
            return arrayOfNulls(size)
        }
    }
}
