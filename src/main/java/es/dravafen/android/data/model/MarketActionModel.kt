/*
 * Wraps a nullable yes/no result of a market action so it can be passed as a Parcel.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class MarketActionModel(val result: Boolean? = false) : Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MarketActionModel> {
            // A flag of 0 means null; otherwise the next int gives the value, so 1 then 0 reads
            // back as false.
            override fun createFromParcel(parcel: Parcel) =
                MarketActionModel(if (parcel.readInt() == 0) null else parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<MarketActionModel>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (result == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (result) 1 else 0)
        }
    }
}
