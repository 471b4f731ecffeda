/*
 * Describes a full news article, with its cover, texts, date, content blocks, categories and the
 * subscriptions allowed to read it, and passes it between Android components as a Parcelable.
 * getCategoryStr joins category names, and the subscription checks work the same way as those of
 * the feed medium model. The Parcel constructor must read fields in the same order writeToParcel
 * writes them, or values end up in the wrong properties. The companion also names a table and one
 * column per property.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class FeedNewsModel(var id: String = "",
                         var cover: MediaModel? = null,
                         var title: String? = null,
                         var introduction: String? = null,
                         var date: String? = null,
                         var blocks: MutableList<FeedNewsItemModel>? = null,
                         var categories: MutableList<FeedCategoryModel>? = null,
                         var subscriptions: MutableList<FeedSubscriptionModel>? = null) : Parcelable {

    /**
     * Appends each name with a trailing separator, then cuts the last two characters; e.g. names
     * Sport and Local build "Sport, Local, " and return "Sport, Local", while null or empty
     * categories return an empty string.
     */
    fun getCategoryStr() : String {
        var str: String = ""
        categories?.forEach {
            str += ("${it.name}, ")
        }
        if(str.isNotBlank()) {
            str = str.substring(0, str.length-2)
        }
        return str
    }

    fun hasAbonadoSubscription(): Boolean {
        return subscriptions?.any { it.isAbonado() } ?: false
    }
    fun hasMemberSubscription(): Boolean {
        return subscriptions?.any { it.isMember() } ?: false
    }

    // Without any subscriptions the news item is open to every user
    fun hasSubscription(userSubscription: String) : Boolean{
        if (subscriptions.isNullOrEmpty()) return true
        // The assertion cannot fail here because a null list already returned true above.
        return subscriptions!!.any {
            it.type == userSubscription
        }
    }



    /**
     * The id property is non-null, so a null string read from the parcel falls back to empty.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readParcelable<MediaModel>(MediaModel::class.java.classLoader),
            source.readString(),
            source.readString(),
            source.readString(),
            source.createTypedArrayList(FeedNewsItemModel.CREATOR),
            source.createTypedArrayList(FeedCategoryModel.CREATOR),
            source.createTypedArrayList(FeedSubscriptionModel.CREATOR)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeParcelable(cover, 0)
        writeString(title)
        writeString(introduction)
        writeString(date)
        writeTypedList(blocks)
        writeTypedList(categories)
        writeTypedList(subscriptions)
    }

    companion object {

        const val TABLE_NAME = "news_details"
        const val COLUMN_ID = "_id"
        const val COLUMN_COVER = "cover"
        const val COLUMN_TITLE = "title"
        const val COLUMN_INTRODUCTION = "introduction"
        const val COLUMN_DATE = "date"
        const val COLUMN_BLOCKS = "blocks"
        const val COLUMN_CATEGORIES = "categories"
        const val COLUMN_SUBSCRIPTIONS = "subscriptions"

        @JvmField
        val CREATOR: Parcelable.Creator<FeedNewsModel> = object : Parcelable.Creator<FeedNewsModel> {
            override fun createFromParcel(source: Parcel): FeedNewsModel =
                    FeedNewsModel(source)

            override fun newArray(size: Int): Array<FeedNewsModel?> =
                    arrayOfNulls(size)
        }

    }
}
