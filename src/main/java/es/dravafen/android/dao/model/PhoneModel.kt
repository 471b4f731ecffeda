/*
 * Parcels a phone number with its nested CountryModel, writing the number and then the country,
 * which the Parcel constructor used by CREATOR reads back in that order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class PhoneModel(var number: String? = null, var country: CountryModel? = null) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<CountryModel>(CountryModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(number)
        // The country is read back with CountryModel's class loader, and a null country comes back
        // as null.
        writeParcelable(country, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneModel> = object : Parcelable.Creator<PhoneModel> {
            override fun createFromParcel(source: Parcel): PhoneModel = PhoneModel(source)
            override fun newArray(size: Int): Array<PhoneModel?> = arrayOfNulls(size)
        }
    }
}
