/*
 * Parcels a license record whose optional ZaldedorLicenseDetailsModel is written inline between
 * documentType and provider, behind an int presence flag that createFromParcel reads back.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class ZaldedorLicenseModel(
        val customer: String? = null,
        val documentType: String? = null,
        val license: ZaldedorLicenseDetailsModel? = null,
        val provider: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(customer)
        out.writeString(documentType)
        // A leading 0/1 marks whether the nested license follows
        if (license == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The details go straight into this parcel rather than as a separate parcelable, so
            // reading must call createFromParcel at this same position.
            license.writeToParcel(out, flags)
        }
        out.writeString(provider)
    }

    companion object CREATOR : Parcelable.Creator<ZaldedorLicenseModel> {
        override fun createFromParcel(parcel: Parcel): ZaldedorLicenseModel {
            // A flag of 0 yields null; any other value reads the details before provider.
            return ZaldedorLicenseModel(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else ZaldedorLicenseDetailsModel.createFromParcel(parcel),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ZaldedorLicenseModel?> {
            return arrayOfNulls(size)
        }
    }
}
