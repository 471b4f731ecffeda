/*
 * Describes a country whose ISO codes and phone prefix use different JSON keys, mapped by Gson's
 * SerializedName, and copies every field through a Parcel one by one.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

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
     * Must read in exactly the order writeToParcel writes: id, iso2, iso3, name, prefix,
     * nationality; reordering either side shifts every later field.
     */
    private constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    /**
     * Builds a resource name from the lowercased ISO2 code, so "ES" gives "fl_es", and a null code
     * gives an empty string; Locale.ROOT keeps lowercasing independent of the device language.
     */
    fun getCountryFlagResName(): String = iso2?.toLowerCase(Locale.ROOT)?.let { "fl_$it" } ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(iso2)
        writeString(iso3)
        writeString(name)
        writeString(prefix)
        writeString(nationality)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryModel> =
            object : Parcelable.Creator<CountryModel> {
                override fun createFromParcel(source: Parcel): CountryModel = CountryModel(source)

                override fun newArray(size: Int): Array<CountryModel?> = arrayOfNulls(size)
            }
    }
}
