/*
 * Describes a feed medium with a cover, title, date and required subscriptions. It answers
 * subscription checks against that list and media-type checks by delegating to the cover.
 * Parcelling writes a marker before the cover and another before the subscription list.
 * createFromParcel must read the fields in exactly that order, and Kotlin evaluates the
 * constructor arguments left to right, which keeps the reads aligned.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

data class FeedMediumModel(
    var cover: MediaModel? = null,
    var title: String? = null,
    var date: String? = null,
    var subscriptions: List<FeedSubscriptionModel>? = null
) : Parcelable {

    fun hasAbonadoSubscription(): Boolean {
        return subscriptions?.any { it.isAbonado() } ?: false
    }

    fun hasMemberSubscription(): Boolean {
        return subscriptions?.any { it.isMember() } ?: false
    }

    fun hasSubscription(userSubscription: String): Boolean {
        // No listed subscriptions means any user may see the medium, so this returns true;
        // otherwise the user's type must equal the type of one entry.
        return if (subscriptions.isNullOrEmpty()) {
            true
        } else {
            subscriptions?.any { it.type == userSubscription } == true
        }
    }

    /**
     * Each media getter returns false when there is no cover.
     */
    val isImage: Boolean
        get() = cover?.isMediumImage() ?: false

    val isVideo: Boolean
        get() = cover?.isVideo() ?: false

    val isPanoramic: Boolean
        get() = cover?.isMediumPanoramic ?: false

    val isLiveStreamVideo: Boolean
        get() = cover?.isLiveStreamVideo() ?: false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        cover.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(title)
        parcel.writeString(date)
        subscriptions.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { model -> model.writeToParcel(parcel, flags) }
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FeedMediumModel> {
        override fun createFromParcel(parcel: Parcel) = FeedMediumModel(
            parcel.readInt().let { if (it == 0) null else MediaModel.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null
                else parcel.readInt().let { size ->
                    ArrayList<FeedSubscriptionModel>(size).let { list ->
                        for (i in 0 until size) {
                            list.add(FeedSubscriptionModel.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                }
            }
        )

        override fun newArray(size: Int): Array<FeedMediumModel?> = arrayOfNulls(size)
    }

}
