/*
 * Models a gallery that has text fields, a cover, a media list and a subscription list, and that
 * Android passes between components as a Parcelable. The Parcel constructor reads the fields in
 * the order that writeToParcel writes them, and CREATOR exposes that constructor to the framework.
 * The subscription checks follow the same rules as the feed model and leave the test for each item
 * to FeedSubscriptionModel, while hasVideo scans the media list.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable

data class GalleryModel(var title: String? = null,
                        var description: String? = null,
                        var date: String? = "",
                        var cover: MediaModel? = null,
                        var media: MutableList<MediaModel>? = null,
                        var subscriptions: MutableList<FeedSubscriptionModel>? = null) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<MediaModel>(MediaModel::class.java.classLoader),
            source.createTypedArrayList(MediaModel.CREATOR),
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
     * A null or empty list returns true, so the gallery matches any user type; otherwise, the
     * argument must exactly equal the type of at least one item.
     */
    fun hasSubscription(userSubscription: String): Boolean {
        return if (subscriptions == null || subscriptions!!.isEmpty()) {
            true
        } else subscriptions!!.any { it.type == userSubscription }
    }

    fun hasVideo(): Boolean {
        // A null media list returns false at once through the elvis return; otherwise, the loop
        // stops at the first item that is a video.
        for (mediaModel in this.media ?: return false) {
            if (mediaModel.isVideo) {
                return true
            }
        }
        return false
    }

    override fun describeContents() = 0

    /**
     * The write order must stay in step with the Parcel constructor, which reads title,
     * description, date, cover, media and subscriptions in turn.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(description)
        writeString(date)
        writeParcelable(cover, 0)
        writeTypedList(media)
        writeTypedList(subscriptions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryModel> = object : Parcelable.Creator<GalleryModel> {
            override fun createFromParcel(source: Parcel): GalleryModel = GalleryModel(source)
            override fun newArray(size: Int): Array<GalleryModel?> = arrayOfNulls(size)
        }
    }
}
