/*
 * Models one feed entry that Gson fills from JSON and that Android passes between components as a
 * Parcelable. The Parcel constructor reads the fields back in the same order that writeToParcel
 * writes them, and CREATOR hands that constructor to the framework. The subscription checks loop
 * over the subscriptions list and leave the test for each item to FeedSubscriptionModel.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "medium" fills cover, while the other properties use their own names as keys.
 */
data class FeedSocialNetworkModel(@SerializedName("medium") var cover: MediaModel? = null,
                                  var media: MutableList<MediaModel>? = null,
                                  var source: Int? = 0,
                                  var type: Int? = 0,
                                  var text: String? = null,
                                  var title: String? = null,
                                  var date: String? = null,
                                  var subscriptions: MutableList<FeedSubscriptionModel>? = null) : Parcelable {

    /**
     * The read order must match writeToParcel field by field, because changing only one side
     * shifts every later value.
     */
    constructor(source: Parcel) : this(
            source.readParcelable(MediaModel::class.java.classLoader),
            source.createTypedArrayList(MediaModel.CREATOR),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(FeedSubscriptionModel.CREATOR)
    )

    fun hasAbonadoSubscription(): Boolean {
        return if (subscriptions == null || subscriptions!!.isEmpty()) {
            false
        } else subscriptions!!.any { it.isAbonado() }
    }

    fun hasMemberSubscription(): Boolean {
        return if (subscriptions == null || subscriptions!!.isEmpty()) {
            false
        } else subscriptions!!.any { it.isMember() }
    }

    /**
     * A null or empty list returns true, so an entry with no listed subscriptions matches any user
     * type; otherwise, the argument must exactly equal the type of at least one item.
     */
    fun hasSubscription(userSubscription: String): Boolean {
        return if (subscriptions == null || subscriptions!!.isEmpty()) {
            true
        } else subscriptions!!.any { it.type == userSubscription }
    }

    /**
     * source and type are written with !!, so both must be non-null when the entry is parcelled,
     * or this call throws.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(cover, 0)
        writeTypedList(media)
        writeInt(source!!)
        writeInt(type!!)
        writeString(text)
        writeString(title)
        writeString(date)
        writeTypedList(subscriptions)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedSocialNetworkModel> = object : Parcelable.Creator<FeedSocialNetworkModel> {
            override fun createFromParcel(source: Parcel): FeedSocialNetworkModel = FeedSocialNetworkModel(source)
            override fun newArray(size: Int): Array<FeedSocialNetworkModel?> = arrayOfNulls(size)
        }
    }
}
