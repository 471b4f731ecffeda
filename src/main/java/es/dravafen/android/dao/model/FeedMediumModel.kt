/*
 * Holds one feed medium (cover media, title, date and the subscriptions allowed to view it) and
 * passes it between Android components as a Parcelable. The type checks hand off to the cover and
 * return false when it is null, while the subscription checks scan the list. The Parcel
 * constructor reads cover, title, date and subscriptions in the same order writeToParcel writes
 * them, and CREATOR rebuilds instances through that constructor.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FeedMediumModel(
        var cover: MediaModel? = null,
        var title: String? = null,
        var date: String? = null,
        var subscriptions: MutableList<FeedSubscriptionModel>? = null) : Parcelable {

    fun isLiveStreamVideo(): Boolean {
        return cover?.isLiveStreamVideo() ?: false
    }
    fun isVideo(): Boolean {
        return cover?.isVideo() ?: false
    }
    fun isImage(): Boolean {
        return cover?.isMediumImage() ?: false
    }

    fun isPanoramic():Boolean{
        return cover?.isMediumPanoramic() ?: false
    }

    fun hasAbonadoSubscription(): Boolean {
        return subscriptions?.any { it.isAbonado() } ?: false
    }
    fun hasMemberSubscription(): Boolean {
        return subscriptions?.any { it.isMember() } ?: false
    }

    // Without any subscriptions the medium is open to every user
    fun hasSubscription(userSubscription: String) : Boolean{
        if (subscriptions.isNullOrEmpty()) return true
        // The assertion cannot fail because a null list already returned above; e.g. types "A" and
        // "B" with userSubscription "B" give true, while "C" gives false.
        return subscriptions!!.any {
            it.type == userSubscription
        }
    }


    constructor(source: Parcel) : this(
            source.readParcelable<MediaModel>(MediaModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(FeedSubscriptionModel.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(cover, 0)
        writeString(title)
        writeString(date)
        // A null list is written as a marker that createTypedArrayList reads back as null, so null
        // and empty lists stay distinct after unparceling.
        writeTypedList(subscriptions)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedMediumModel> = object : Parcelable.Creator<FeedMediumModel> {
            override fun createFromParcel(source: Parcel): FeedMediumModel =
                    FeedMediumModel(source)

            override fun newArray(size: Int): Array<FeedMediumModel?> =
                    arrayOfNulls(size)
        }
    }
}
