/*
 * Holds a subscription's current number, id and person id, all optional strings, and writes them
 * to and reads them from an Android Parcel. writeToParcel and the private constructor use the same
 * fixed order: current number, id, person id. writeString also records nulls, so null fields come
 * back as null.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionDetailsModel(
    @SerializedName("current_number") val currentNumber: String? = null,
    val id: String? = null,
    @SerializedName("person_id") val personId: String? = null,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currentNumber)
        dest.writeString(id)
        dest.writeString(personId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionDetailsModel> = object : Parcelable.Creator<SubscriptionDetailsModel> {
            override fun createFromParcel(parcel: Parcel): SubscriptionDetailsModel {
                return SubscriptionDetailsModel(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionDetailsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
