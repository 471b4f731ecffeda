/*
 * Packs an active flag and an IBAN string into a Parcel as an Int and then a string, and CREATOR
 * reads them back in that same order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfoModel (
    val active:Boolean,
    val iban:String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if(active) 1 else 0)
        out.writeString(iban)
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentInfoModel> {
            override fun createFromParcel(parcel: Parcel): PaymentInfoModel {
                // Any non-zero Int reads back as active, and !! throws if the string read back is
                // null.
                return PaymentInfoModel(parcel.readInt() != 0, parcel.readString()!!)
            }
            override fun newArray(size: Int): Array<PaymentInfoModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
