/*
 * Holds a promotional barcode with its validity window as start and end date strings, and parcels
 * the three fields in declaration order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PromotionalCodeModel(
    val barcode: BarcodeModel? = null,
    @SerializedName("start_date")
    val startDate: String? = null,
    @SerializedName("end_date")
    val endDate: String? = null
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readParcelable(BarcodeModel::class.java.classLoader),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(barcode, 0)
        writeString(startDate)
        writeString(endDate)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PromotionalCodeModel> {
        override fun createFromParcel(parcel: Parcel): PromotionalCodeModel {
            return PromotionalCodeModel(parcel)
        }

        override fun newArray(size: Int): Array<PromotionalCodeModel?> {
            return arrayOfNulls(size)
        }
    }
}
