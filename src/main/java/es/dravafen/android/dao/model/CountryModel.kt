/*
 * Describes a country with ISO codes, name, dialing prefix and nationality. It comes from JSON
 * through Gson names and is parcelled field by field, in one fixed order shared by the Parcel
 * constructor and writeToParcel.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CountryModel(
    var id: Int = 0,
    @SerializedName("iso2_code") var iso2: String? = null,
    @SerializedName("iso3_code") var iso3: String? = null,
    var name: String? = null,
    @SerializedName("phone_code") var prefix: String? = null,
    val nationality: String? = null
) : Parcelable {
    /**
     * Builds a resource name from the ISO2 code, for example "ES" gives "fl_es". A null iso2 gives
     * an empty string.
     */
    val countryFlagResName: String
        get() {
            return iso2?.let {
                "fl_${it.lowercase()}"
            } ?: ""
        }

    /**
     * The six values are read in the same order that writeToParcel writes them, id first.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Leaves out id, prefix and nationality, so two different countries can print the same text.
     */
    override fun toString(): String {
        return "CountryModel(iso2=$iso2, iso3=$iso3, name=$name)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(iso2)
        parcel.writeString(iso3)
        parcel.writeString(name)
        parcel.writeString(prefix)
        parcel.writeString(nationality)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CountryModel> {
            override fun createFromParcel(parcel: Parcel): CountryModel {
                return CountryModel(parcel)
            }

            override fun newArray(size: Int): Array<CountryModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
