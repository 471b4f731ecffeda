/*
 * Carries eleven optional license detail strings through Android parcels. writeToParcel writes
 * each field as a string and createFromParcel reads them back by position, so both must keep the
 * same order; a null string round-trips as null. ZaldedorLicenseModel nests it by calling these
 * two methods directly.
 */
package es.dravafen.android.dao.model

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
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the parcel layout: adding, removing or reordering a field shifts every
     * later read in createFromParcel.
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

    companion object CREATOR : Parcelable.Creator<ZaldedorLicenseDetailsModel> {
        override fun createFromParcel(parcel: Parcel): ZaldedorLicenseDetailsModel {
            // Arguments are positional, from comments through version; no count or marker is read,
            // so a parcel written in another order silently misassigns fields.
            return ZaldedorLicenseDetailsModel(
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
        }

        override fun newArray(size: Int): Array<ZaldedorLicenseDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
