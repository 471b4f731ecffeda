/*
 * Describes one subscription by id, title and a string type code, and sorts that code into groups
 * through the is* checks that the feed and gallery models use. It parcels its three strings in
 * declaration order, and the Parcel constructor reads them back in that same order.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class FeedSubscriptionModel(val id: String, val title: String, val type: String) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, because all three properties are
     * non-null.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: ""
    )

    /**
     * Each check compares the type exactly against the private codes below, so a code that is not
     * listed fails all three checks.
     */
    fun isAbonado(): Boolean {
        return (type == SUBSCRIPTION_TYPE_BUSINESS_ABONADO
                || type == SUBSCRIPTION_TYPE_ABONADO)
    }

    fun isMember(): Boolean {
        return (type == SUBSCRIPTION_TYPE_BUSINESS_MEMBER
                || type == SUBSCRIPTION_TYPE_MEMBER)
    }

    fun isRegularFan(): Boolean {
        return (type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(title)
        writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedSubscriptionModel> = object : Parcelable.Creator<FeedSubscriptionModel> {
            override fun createFromParcel(source: Parcel): FeedSubscriptionModel = FeedSubscriptionModel(source)
            override fun newArray(size: Int): Array<FeedSubscriptionModel?> = arrayOfNulls(size)
        }

        private const val SUBSCRIPTION_TYPE_BUSINESS_ABONADO = "1"
        private const val SUBSCRIPTION_TYPE_ABONADO = "2"
        private const val SUBSCRIPTION_TYPE_BUSINESS_MEMBER = "3"
        private const val SUBSCRIPTION_TYPE_MEMBER = "4"
        private const val SUBSCRIPTION_TYPE_YO_SOY_VALENCIA = "5"
    }
}
