/*
 * Wraps license metadata around an optional nested ZaldedorLicenseDetailsModel and writes both
 * into one Parcel stream. An int flag comes before the nested object so the reader knows whether
 * to hand off to the details CREATOR.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class ZaldedorLicenseModel(
    val customer: String? = null,
    val documentType: String? = null,
    val license: ZaldedorLicenseDetailsModel? = null,
    val provider: String? = null
): Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(customer)
        out.writeString(documentType)
        // Flag 0 means the details are absent and nothing follows. Flag 1 means the details' own
        // eleven strings follow inline, before provider.
        if (license == null) out.writeInt(0) else {
            out.writeInt(1)
            license.writeToParcel(out, flags)
        }
        out.writeString(provider)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZaldedorLicenseModel> =
            object : Parcelable.Creator<ZaldedorLicenseModel> {
                // Reads in the same order writeToParcel writes: customer, documentType, the flag
                // and optional details, then provider.
                override fun createFromParcel(parcel: Parcel) = ZaldedorLicenseModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ZaldedorLicenseDetailsModel.CREATOR.createFromParcel(parcel),
                    parcel.readString()
                )

                override fun newArray(size: Int) = arrayOfNulls<ZaldedorLicenseModel?>(size)
            }
    }
}
