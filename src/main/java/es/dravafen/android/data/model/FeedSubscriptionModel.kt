/*
 * Holds one subscription attached to a feed item and classifies it by its type string. It goes
 * through a Parcel as three strings: id, title, type. The is... checks compare type with the
 * private constants and back FeedSocialNetworkModel's hasMemberSubscription and
 * hasAbonadoSubscription.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class FeedSubscriptionModel(
    val id: String,
    val title: String,
    val type: String
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FeedSubscriptionModel> {
        override fun createFromParcel(parcel: Parcel): FeedSubscriptionModel {
            return FeedSubscriptionModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedSubscriptionModel?> {
            return arrayOfNulls(size)
        }

        private const val SUBSCRIPTION_TYPE_YO_SOY_VALENCIA = "5"
        private const val SUBSCRIPTION_TYPE_BUSINESS_MEMBER = "3"
        private const val SUBSCRIPTION_TYPE_MEMBER = "4"
        private const val SUBSCRIPTION_TYPE_BUSINESS_ABONADO = "1"
        private const val SUBSCRIPTION_TYPE_ABONADO = "2"
    }

    /**
     * This is an exact string comparison, so it is true only when type is "1" or "2".
     */
    fun isAbonado() = (type == SUBSCRIPTION_TYPE_BUSINESS_ABONADO || type == SUBSCRIPTION_TYPE_ABONADO)

    fun isMember() = (type == SUBSCRIPTION_TYPE_BUSINESS_MEMBER || type == SUBSCRIPTION_TYPE_MEMBER)

    fun isRegularFan() = type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the Parcel constructor, which reads the same three strings back in the
     * same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(type)
    }

    /**
     * The !! throws a NullPointerException if any of the three strings read back is null.
     */
    private constructor(parcel: Parcel) : this(
        id = parcel.readString()!!,
        title = parcel.readString()!!,
        type = parcel.readString()!!
    )
}
