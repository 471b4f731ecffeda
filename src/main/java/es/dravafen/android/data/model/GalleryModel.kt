/*
 * Holds a gallery's text, its cover, media list and subscription list, answers access checks over
 * the subscriptions and media, and flattens itself into a Parcel. writeToParcel and
 * CREATOR.createFromParcel must agree on one field order: three strings, then each optional object
 * or list behind a 0/1 presence int, with each list also preceded by its size. Nested MediaModel
 * and FeedSubscriptionModel items are written by their own writeToParcel and read by their own
 * CREATOR, so their formats must line up as well.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class GalleryModel(
    var title: String? = null,
    var description: String? = null,
    var date: String? = "",
    var cover: MediaModel? = null,
    var media: List<MediaModel>? = null,
    var subscriptions: List<FeedSubscriptionModel>? = null
) : Parcelable {
    /**
     * Returns true as soon as any subscription reports isAbonado(); a null or empty list gives
     * false.
     */
    fun hasAbonadoSubscription(): Boolean {
        subscriptions?.forEach {
            if (it.isAbonado()) return true
        }
        return false
    }

    fun hasMemberSubscription(): Boolean {
        subscriptions?.forEach {
            if (it.isMember()) return true
        }
        return false
    }

    /**
     * A null or empty subscription list counts as open to everyone, so it returns true. Otherwise
     * the type must match exactly: types ["a","b"] with "b" give true, and with "c" give false.
     */
    fun hasSubscription(userSubscription: String): Boolean {
        if (subscriptions.isNullOrEmpty()) return true

        subscriptions?.forEach {
            if (it.type == userSubscription) return true
        }
        return false
    }

    fun hasVideo(): Boolean {
        media?.forEach {
            if (it.isVideo()) return true
        }
        return false
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(title)
            writeString(description)
            writeString(date)
            // The presence marker tells the reader whether to call MediaModel.CREATOR or use null.
            if (cover == null) writeInt(0)
            else {
                writeInt(1)
                cover!!.writeToParcel(this, flags)
            }
            if (media == null) writeInt(0)
            else {
                writeInt(1)
                // The size follows the marker so the reader knows how many items to read back.
                writeInt(media!!.size)
                // Inside the loop, media names the current element, not the list property.
                for (media in media!!) media.writeToParcel(this, flags)
            }
            if (subscriptions == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(subscriptions!!.size)
                for (subscription in subscriptions!!) subscription.writeToParcel(
                    this,
                    flags
                )
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GalleryModel> = object : Parcelable.Creator<GalleryModel> {
            // The arguments are evaluated left to right, which matches the write order. An empty
            // list, written as marker 1 and size 0, comes back as an empty list, not null.
            override fun createFromParcel(parcel: Parcel): GalleryModel = GalleryModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else MediaModel.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ArrayList<MediaModel>().also { array ->
                    val length = parcel.readInt()
                    for (i in 0 until length) array.add(
                        MediaModel.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                },
                if (parcel.readInt() == 0) null else ArrayList<FeedSubscriptionModel>().also { array ->
                    val length = parcel.readInt()
                    for (i in 0 until length) array.add(
                        FeedSubscriptionModel.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }
            )

            override fun newArray(size: Int): Array<GalleryModel?> = arrayOfNulls(size)
        }
    }
}
