/*
 * Holds player details whose snake_case JSON keys Gson maps through SerializedName, and parcels
 * them for passing between Android components. Strings are written directly. The nested
 * CountryModel and the three MediaModel fields each get a 0/1 presence int before their own parcel
 * data. createFromParcel reads in the constructor's positional order, and that order must match
 * writeToParcel field by field.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PlayerInfoModel(
    val id: String? = null,
    val birthday: String? = null,
    @SerializedName("jersey_name")
    val jerseyName: String? = null,
    @SerializedName("jersey_number")
    val jerseyNumber: String? = null,
    val country: CountryModel? = null,
    var profile: MediaModel? = null,
    var avatar: MediaModel? = null,
    var list: MediaModel? = null,
    @SerializedName("full_name")
    val fullName: String? = null,
    @SerializedName("short_name")
    val shortName: String? = null,
    val biography: String? = null
) : Parcelable {
    class Creator : Parcelable.Creator<PlayerInfoModel> {
        override fun newArray(size: Int): Array<PlayerInfoModel?> {
            return arrayOfNulls(size)
        }

        /**
         * The arguments are positional, so the reads come in this order: four strings, then
         * country, profile, avatar and list, then three strings.
         */
        override fun createFromParcel(parcel: Parcel) = PlayerInfoModel(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else CountryModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(birthday)
        out.writeString(jerseyName)
        out.writeString(jerseyNumber)
        // Because country is a val, the smart cast allows a direct call here, while the var media
        // fields below use safe calls.
        if (country == null) out.writeInt(0) else {
            out.writeInt(1)
            country.writeToParcel(out, flags)
        }
        if (profile == null) out.writeInt(0) else {
            out.writeInt(1)
            profile?.writeToParcel(out, flags)
        }
        if (avatar == null) out.writeInt(0) else {
            out.writeInt(1)
            avatar?.writeToParcel(out, flags)
        }
        // A null list writes only 0, so the next value the reader sees is the fullName string.
        if (list == null) out.writeInt(0) else {
            out.writeInt(1)
            list?.writeToParcel(out, flags)
        }
        out.writeString(fullName)
        out.writeString(shortName)
        out.writeString(biography)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerInfoModel> = Creator()
    }
}
