/*
 * Holds a subscription's current number, id and person id, mapped from JSON by Gson through the
 * serialized names. It also travels between Android components as a Parcelable, written and read
 * as three strings in one fixed order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionDetailsModel(
        @SerializedName("current_number")
        val currentNumber: String? = null,
        val id: String? = null,
        @SerializedName("person_id")
        val personId: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currentNumber)
        out.writeString(id)
        out.writeString(personId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionDetailsModel> = object : Parcelable.Creator<SubscriptionDetailsModel> {
            override fun createFromParcel(parcel: Parcel): SubscriptionDetailsModel {
                // Reads the strings in the same order writeToParcel wrote them; changing either
                // order alone would put values into the wrong fields.
                return SubscriptionDetailsModel(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<SubscriptionDetailsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
