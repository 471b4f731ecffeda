/*
 * Flattens an active flag and an iban string into a Parcel and rebuilds them through CREATOR,
 * which reads the fields in the order writeToParcel writes them.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfoModel(val active: Boolean, val iban: String) : Parcelable {
    class Creator : Parcelable.Creator<PaymentInfoModel> {
        override fun createFromParcel(parcel: Parcel): PaymentInfoModel {
            return PaymentInfoModel(
                parcel.readInt() != 0,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PaymentInfoModel?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (active) 1 else 0)
        out.writeString(iban)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfoModel> = Creator()
    }
}
