/*
 * Wraps the boolean outcome of a market action so it can be parcelled as a single int.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class MarketActionModel(val result: Boolean? = false) : Parcelable {
    /**
     * Any stored value other than 1 becomes false.
     */
    constructor(source: Parcel) : this(source.readInt() == 1)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Both null and false are written as 0, so a null result reads back as false.
        dest.writeInt(if (result == true) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MarketActionModel> =
            object : Parcelable.Creator<MarketActionModel> {
                override fun createFromParcel(source: Parcel): MarketActionModel =
                    MarketActionModel(source)

                override fun newArray(size: Int): Array<MarketActionModel?> = arrayOfNulls(size)
            }
    }

}
