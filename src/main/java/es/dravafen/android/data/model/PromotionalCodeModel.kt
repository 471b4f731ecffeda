/*
 * Holds a promotional barcode with start and end date strings. Gson fills it from JSON, and it
 * passes between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must keep one field order: a 0/1 presence flag, then the barcode only when the flag is 1, then
 * the two dates.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PromotionalCodeModel(
    val barcode: BarcodeModel? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("end_date") val endDate: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromotionalCodeModel> = Creator()
    }

    class Creator : Parcelable.Creator<PromotionalCodeModel> {
        override fun createFromParcel(parcel: Parcel): PromotionalCodeModel {
            // The flag is read first. When it is 1, the barcode creator that parcelize looks up
            // reads the barcode's own fields before the two date strings are read.
            return PromotionalCodeModel(if (parcel.readInt() == 0) null else parcelableCreator<BarcodeModel>().createFromParcel(parcel), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PromotionalCodeModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val barcode = barcode
        if (barcode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            barcode.writeToParcel(out, flags)
        }
        out.writeString(startDate)
        out.writeString(endDate)
    }
}
