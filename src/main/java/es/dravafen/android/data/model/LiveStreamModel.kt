/*
 * Holds one live stream entry for the feed, read from a Firebase database whose snake_case keys
 * map to the camelCase properties, and passed between Android components as a Parcel.
 * writeToParcel and CREATOR must use the same field order: each string is written as it is, while
 * each nullable object, number or list is first preceded by a 1 or 0 presence flag. The helper
 * methods read the online flag and the subscription list to decide whether the stream is live and
 * who may watch it.
 */
package es.dravafen.android.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.google.firebase.database.PropertyName

import es.dravafen.android.ui.feed.list.FeedItem

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Firebase needs to build the object before setting its fields.
 */
data class LiveStreamModel(
    val id: String? = null,

    @get:PropertyName("full_name")
    @set:PropertyName("full_name")
    var fullName: String? = null,

    @get:PropertyName("short_name")
    @set:PropertyName("short_name")
    var shortName: String? = null,

    var ad: AdModel? = null,

    var media: MediaModel? = null,

    val online: Int? = 0,

    @get:PropertyName("start_date")
    @set:PropertyName("start_date")
    var startDate: String? = null,

    val viewers: Int? = 0,

    val subscriptions: List<FeedSubscriptionModel>? = null
) : FeedItem, Parcelable {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveStreamModel> {
            override fun createFromParcel(parcel: Parcel) =
                LiveStreamModel(
                    id = parcel.readString(),
                    fullName = parcel.readString(),
                    shortName = parcel.readString(),
                    ad = if (parcel.readInt() == 0) null else parcelableCreator<AdModel>().createFromParcel(parcel),
                    media = if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
                    online = if (parcel.readInt() == 0) null else parcel.readInt(),
                    startDate = parcel.readString(),
                    viewers = if (parcel.readInt() == 0) null else parcel.readInt(),
                    subscriptions = if (parcel.readInt() == 0) null else arrayListOf<FeedSubscriptionModel>().apply {
                        // A size was written before the items, so this loop reads exactly that
                        // many entries, and the next field starts straight after them.
                        repeat(parcel.readInt()) {
                            add(FeedSubscriptionModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                )

            override fun newArray(size: Int) = arrayOfNulls<LiveStreamModel>(size)
        }

        /**
         * Only this exact value counts as live; the default 0, a null and any other number do not.
         */
        private const val LIVE_STREAM_ONLINE = 1
    }

    override fun describeContents() = 0

    /**
     * Changing the order here without the same change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(fullName)
        out.writeString(shortName)
        val ad = this.ad
        if (ad == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ad.writeToParcel(out, flags)
        }
        val media = this.media
        if (media == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            media.writeToParcel(out, flags)
        }
        // A null is written as the flag 0 alone, while the value 0 is written as 1 then 0, so the
        // two still differ after unparcelling.
        if (online == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(online)
        }
        out.writeString(startDate)
        if (viewers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(viewers)
        }
        if (subscriptions == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subscriptions.size)
            subscriptions.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    fun isLiveStreamOnline() = online == LIVE_STREAM_ONLINE

    fun hasSubscription(userSubscription: String): Boolean {
        // A missing or empty subscription list places no restriction
        subscriptions?.let {
            // For example, with types [A, B], a user with "C" gets false and a user with "A" gets
            // true.
            if (it.isNotEmpty() && it.none { feedSubscription -> feedSubscription.type == userSubscription }) {
                return false
            }
        }

        return true
    }

    /**
     * Returns true at the first entry whose isAbonado is true; a null or empty list gives false.
     */
    fun hasAbonadoSubscription(): Boolean {
        subscriptions?.let {
            it.forEach { subscription ->
                if (subscription.isAbonado()) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Works like hasAbonadoSubscription, but tests isMember on each entry.
     */
    fun hasMemberSubscription(): Boolean {
        subscriptions?.let {
            it.forEach { subscription ->
                if (subscription.isMember()) {
                    return true
                }
            }
        }

        return false
    }
}
