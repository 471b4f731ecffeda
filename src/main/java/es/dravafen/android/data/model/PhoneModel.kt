/*
 * Parcels a phone number string and an optional CountryModel, nesting the country's own parcel
 * data inside this one so that CountryModel.CREATOR reads it in place.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class PhoneModel(
    var number: String? = null,
    var country: CountryModel? = null
) : Parcelable {
    class Creator : Parcelable.Creator<PhoneModel> {
        override fun newArray(size: Int): Array<PhoneModel?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel) = PhoneModel(
            parcel.readString(),
            if (parcel.readInt() == 0) null
            else CountryModel.CREATOR.createFromParcel(parcel)
        )
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(number)
            // A 0 or 1 flag comes before the country. On 0 the reader skips CountryModel.CREATOR,
            // so writing nothing after the 0 keeps later reads aligned.
            if (country == null) writeInt(0) else {
                writeInt(1)
                country?.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneModel> = Creator()
    }
}
