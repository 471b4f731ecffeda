/*
 * Represents one feed entry: an id, a numeric type, a raw map of fields, a timestamp and a like
 * state. convertSource fills sourceConverted from item and type, and must be called after
 * construction or unparcelling because sourceConverted is not written to the parcel. Equality and
 * hashing use only id and type, so two entries with the same pair count as equal whatever their
 * content or like state.
 */
package es.dravafen.android.dao.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import es.dravafen.android.feed.list.FeedItem

@SuppressLint("ParcelCreator")
data class FeedItemModel(
        var id: String = "",
        var type: Int = 0,
        var item: HashMap<String, Any>? = null,
        var timestamp: Long = 0,
        var like: Int = 0,
        var sourceConverted: Any? = null
) : FeedItem, Parcelable {

    /**
     * The sixth constructor argument keeps its default, so an unparcelled entry has
     * sourceConverted null until convertSource runs again.
     */
    constructor(source: Parcel) : this(
            source.readString() ?: "",
            source.readInt(),
            source.readSerializable() as HashMap<String, Any>?,
            source.readLong(),
            source.readInt()
    )

    /**
     * Serializes item to JSON with Gson and parses it into the model class mapped to the type
     * code; unmapped types keep the raw map, and a null item leaves sourceConverted unchanged.
     */
    fun convertSource() {
        if (item == null) {
            return
        }

        val gson = Gson()

        // Converts the raw item map into the model class matching its feed type
        when (type) {
            2 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, FeedNewsModel::class.java)
            }

            6 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, BoosterModel::class.java)
            }

            700 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, PollModel::class.java)
            }

            200 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, GalleryModel::class.java)
            }

            201 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, FeedMediumModel::class.java)
            }

            300 -> {
                val json = gson.toJson(item)
                sourceConverted = gson.fromJson(json, FeedSocialNetworkModel::class.java)
            }

            else -> {
                sourceConverted = item
            }
        }

    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is FeedItemModel) {
            if (other.id == this.id && other.type == this.type) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Mixes only id and type, matching equals; for example id "a" (hash 97) with type 2 gives
        // 31*97+2 = 3009.
        return 31 * id.hashCode() + type
    }

    fun isLiked(): Boolean {
        return like == LIKE_STATE_LIKED
    }

    fun isNotLiked(): Boolean {
        return like == LIKE_STATE_NOT_LIKED
    }

    fun isSuperLiked(): Boolean {
        return like == LIKE_STATE_SUPER_LIKED
    }

    fun setLikeState(liked: Boolean, superLiked: Boolean) {
        // liked takes precedence, so passing true for both stores the liked state, not
        // super-liked.
        like = if (liked) LIKE_STATE_LIKED else if (superLiked) LIKE_STATE_SUPER_LIKED else LIKE_STATE_NOT_LIKED
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type)
        writeSerializable(item)
        writeLong(timestamp)
        writeInt(like)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeedItemModel> = object : Parcelable.Creator<FeedItemModel> {
            override fun createFromParcel(source: Parcel): FeedItemModel = FeedItemModel(source)
            override fun newArray(size: Int): Array<FeedItemModel?> = arrayOfNulls(size)
        }

        /**
         * Table and column names for storing these entries in a database; the like state is kept
         * in its own column.
         */
        const val TABLE_NAME = "feed_items"
        const val COLUMN_ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_SOURCE = "source"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_LIKE = "column_like"

        private const val LIKE_STATE_NOT_LIKED = 0
        private const val LIKE_STATE_LIKED = 1
        private const val LIKE_STATE_SUPER_LIKED = 2
    }

}
