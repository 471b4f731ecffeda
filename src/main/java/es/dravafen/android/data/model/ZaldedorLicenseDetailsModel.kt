/*
 * Holds the string fields of a license record and writes them into a Parcel by hand. writeToParcel
 * and CREATOR.createFromParcel form a matching pair: each field is written as one string in
 * declaration order and read back in that order, so the two lists must stay aligned.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class ZaldedorLicenseDetailsModel(
    val comments: String? = null,
    val dateEnd: String? = null,
    val extraData: String? = null,
    val licenseDocument: String? = null,
    val licenseFacial: String? = null,
    val licenseTokenDocument: String? = null,
    val logging: String? = null,
    val os: String? = null,
    val packageName: String? = null,
    val product: String? = null,
    val version: String? = null
): Parcelable {
    /**
     * This order is the wire format, and a null field is written as a null string and comes back
     * as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(comments)
        out.writeString(dateEnd)
        out.writeString(extraData)
        out.writeString(licenseDocument)
        out.writeString(licenseFacial)
        out.writeString(licenseTokenDocument)
        out.writeString(logging)
        out.writeString(os)
        out.writeString(packageName)
        out.writeString(product)
        out.writeString(version)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZaldedorLicenseDetailsModel> =
            object : Parcelable.Creator<ZaldedorLicenseDetailsModel> {
                // Values are read by position, so the eleventh readString maps to version only
                // because version was written eleventh. Adding a field to one list but not the
                // other shifts every later value.
                override fun createFromParcel(parcel: Parcel) = ZaldedorLicenseDetailsModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<ZaldedorLicenseDetailsModel?>(size)
            }
    }

}
