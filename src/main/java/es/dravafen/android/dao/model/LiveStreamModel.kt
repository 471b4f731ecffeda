/*
 * Describes a live stream feed item loaded from Firebase and passed between screens as a
 * Parcelable. Its helper methods answer access and status questions from the subscriptions list
 * and the online flag. The Parcel constructor must read the nine fields in the same order
 * writeToParcel writes them.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.database.PropertyName
import es.dravafen.android.feed.list.FeedItem

data class LiveStreamModel(
    val id : String? = null,
    @get:PropertyName("full_name")
    @set:PropertyName("full_name")
    var fullName : String? = null,
    @get:PropertyName("short_name")
    @set:PropertyName("short_name")
    var shortName : String? = null,
    var ad : AdModel? = null,
    var media : MediaModel? = null,
    val online : Int? = 0,
    @get:PropertyName("start_date")
    @set:PropertyName("start_date")
    var startDate : String? = null,
    val viewers : Int? = 0,
    val subscriptions: List<FeedSubscriptionModel>? = null
) : FeedItem, Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<AdModel>(AdModel::class.java.classLoader),
        source.readParcelable<MediaModel>(MediaModel::class.java.classLoader),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.createTypedArrayList(FeedSubscriptionModel.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(fullName)
        writeString(shortName)
        writeParcelable(ad, 0)
        writeParcelable(media, 0)
        writeInt(online!!)
        writeString(startDate)
        writeInt(viewers!!)
        writeTypedList(subscriptions)
    }

    /**
     * Returns false when subscriptions is null or empty; otherwise returns true if any entry
     * reports isAbonado.
     */
    fun hasAbonadoSubscription(): Boolean {
        return this.subscriptions?.takeIf { it.isNotEmpty() }?.any {
            it.isAbonado()
        } ?: false
    }

    fun hasMemberSubscription(): Boolean {
        return this.subscriptions?.takeIf { it.isNotEmpty() }?.any { it.isMember() } ?: false
    }

    /**
     * Unlike the other checks, a null or empty list yields true, so a stream without listed
     * subscriptions matches any type. With entries of types a and b, passing c returns false.
     */
    fun hasSubscription(userSubscription: String): Boolean {
        return this.subscriptions?.takeIf { it.isNotEmpty() }?.any {
            it.type == userSubscription
        } ?: true
    }

    /**
     * Only an online value of exactly 1 counts; 0 or null returns false.
     */
    fun isLiveStreamOnline(): Boolean {
        return online == LIVE_STREAM_ONLINE
    }

    companion object {
        const val LIVE_STREAM_ONLINE = 1
        @JvmField
        val CREATOR: Parcelable.Creator<LiveStreamModel> =
            object : Parcelable.Creator<LiveStreamModel> {
                override fun createFromParcel(source: Parcel): LiveStreamModel =
                    LiveStreamModel(source)

                override fun newArray(size: Int): Array<LiveStreamModel?> = arrayOfNulls(size)
            }
    }
}
