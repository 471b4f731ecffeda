/*
 * Parcelable wrapper around an optional BarcodeModel, with its parcel code written by hand.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class AccessModel(
        val barcode: BarcodeModel? = null
) : Parcelable {

    /**
     * Reads the barcode with BarcodeModel's class loader and must mirror writeToParcel's single
     * nested write.
     */
    constructor(source: Parcel) : this(
            source.readParcelable<BarcodeModel>(BarcodeModel::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(barcode, 0)
    }

    /**
     * A companion named CREATOR is exposed to Java as the static CREATOR field that Parcelable
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<AccessModel> {
        override fun createFromParcel(parcel: Parcel): AccessModel {
            return AccessModel(parcel)
        }

        override fun newArray(size: Int): Array<AccessModel?> {
            return arrayOfNulls(size)
        }
    }
}
