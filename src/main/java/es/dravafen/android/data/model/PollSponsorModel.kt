/*
 * Carries a poll sponsor's uuid and short name, with Gson reading the short name from short_name,
 * and parcels both as plain strings.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PollSponsorModel(
        var uuid: String? = null,
        @SerializedName("short_name") var shortName: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollSponsorModel> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Both strings are written in field order with null allowed, and the Creator reads them back
     * in that order through the constructor's positional arguments.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(shortName)
    }

    class Creator : Parcelable.Creator<PollSponsorModel> {
        override fun createFromParcel(parcel: Parcel): PollSponsorModel {
            return PollSponsorModel(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PollSponsorModel?> {
            return arrayOfNulls(size)
        }
    }
}
