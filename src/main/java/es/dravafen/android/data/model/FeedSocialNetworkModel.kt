/*
 * Carries one social-network feed item and copies it through an Android Parcel, along with checks
 * on the subscriptions attached to it. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order: cover, media, source, type, text, title, date,
 * subscriptions. Each nullable non-string field is preceded by an int flag, 0 for null and 1 for
 * present. Each list also writes its element count before its elements. The subscription helpers
 * pass each check on to the FeedSubscriptionModel entries.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeedSocialNetworkModel(
    @SerializedName("medium") var cover: MediaModel? = null,
    var media: List<MediaModel>? = null,
    var source: Int? = 0,
    var type: Int? = 0,
    var text: String? = null,
    var title: String? = null,
    var date: String? = null,
    var subscriptions: List<FeedSubscriptionModel>? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<FeedSocialNetworkModel> {
        override fun createFromParcel(parcel: Parcel): FeedSocialNetworkModel {
            return FeedSocialNetworkModel(parcel)
        }

        override fun newArray(size: Int): Array<FeedSocialNetworkModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * A null list gives false, and so does a list with no entry where isMember is true.
     */
    fun hasMemberSubscription() = subscriptions?.any { it.isMember() } ?: false

    fun hasAbonadoSubscription() = subscriptions?.any { it.isAbonado() } ?: false

    /**
     * A null or empty list counts as open to everyone. Otherwise the type must match exactly, so
     * types ["2"] with user "2" give true, while user "4" gives false.
     */
    fun hasSubscription(userSubscription: String): Boolean {
        return if (subscriptions.isNullOrEmpty()) {
            // Private content without restriction for that subscription
            true
        } else {
            subscriptions?.any { it.type == userSubscription } ?: false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this write order must be made in the Parcel constructor too, or every later
     * read will be shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (cover == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            cover?.writeToParcel(parcel, flags)
        }
        if (media == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count tells the reader how many records to consume. For two media items this
            // writes 1, 2, then two MediaModel records.
            parcel.writeInt(media?.size ?: 0)
            media?.forEach { it.writeToParcel(parcel, flags) }
        }
        // The flag keeps null apart from 0, because 0 is also the default value.
        if (source == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(source ?: 0)
        }
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type ?: 0)
        }
        // Strings need no presence flag, because writeString and readString carry null themselves.
        parcel.writeString(text)
        parcel.writeString(title)
        parcel.writeString(date)
        if (subscriptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(subscriptions?.size ?: 0)
            subscriptions?.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    /**
     * This starts from the this() defaults and then overwrites every field, reading in the same
     * order that writeToParcel wrote.
     */
    private constructor(parcel: Parcel) : this() {
        this.cover = if (parcel.readInt() == 0) {
            null
        } else {
            MediaModel.CREATOR.createFromParcel(parcel)
        }
        this.media = if (parcel.readInt() == 0) {
            null
        } else {
            var aux = mutableListOf<MediaModel>()
            var size = parcel.readInt()
            // The loop reads exactly size records. A count of 0 gives an empty list, not null.
            while (size > 0) {
                aux.add(MediaModel.CREATOR.createFromParcel(parcel))
                size--
            }
            aux
        }
        this.source = if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        }
        this.type = if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readInt()
        }
        this.text = parcel.readString()
        this.title = parcel.readString()
        this.date = parcel.readString()
        this.subscriptions = if (parcel.readInt() == 0) {
            null
        } else {
            val listOfFeedSubscriptions = mutableListOf<FeedSubscriptionModel>()
            var size = parcel.readInt()
            while (size > 0) {
                listOfFeedSubscriptions.add(FeedSubscriptionModel.createFromParcel(parcel))
                size--
            }
            listOfFeedSubscriptions
        }
    }
}
