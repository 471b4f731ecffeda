/*
 * Represents one feed entry keyed by id and type. convertSource turns its raw item map into a
 * typed model, picked by the type code, and stores it in sourceConverted. Equality and hashing use
 * only id and type. like holds a three-state reaction that setLikeState writes and the isLiked
 * getters read.
 */
package es.dravafen.android.data.model

import com.google.gson.Gson
import es.dravafen.android.ui.feed.list.FeedItem
import java.util.HashMap

data class FeedItemModel(
    var id: String = "",
    var type: Int = 0,
    var item: HashMap<String, Any>? = null,
    var timestamp: Long = 0,
    var like: Int = 0,
    var sourceConverted: Any? = null
) : FeedItem {

    val isLiked: Boolean
        get() = like == 1

    val isNotLiked: Boolean
        get() = like == 0

    val isSuperLiked: Boolean
        get() = like == 2

    fun convertSource() {
        if (item == null) return

        val gson = Gson()

        // The map is serialized to JSON and parsed again as the target class; any type code not
        // listed keeps the raw map.
        sourceConverted = when (type) {
            2 -> gson.fromJson<FeedNewsModel>(gson.toJson(item), FeedNewsModel::class.java)
            6 -> gson.fromJson<BoosterModel>(gson.toJson(item), BoosterModel::class.java)
            300 -> gson.fromJson<FeedSocialNetworkModel>(
                gson.toJson(item),
                FeedSocialNetworkModel::class.java
            )
            700 -> gson.fromJson<PollModel>(gson.toJson(item), PollModel::class.java)
            200 -> gson.fromJson<GalleryModel>(gson.toJson(item), GalleryModel::class.java)
            201 -> gson.fromJson<FeedMediumModel>(gson.toJson(item), FeedMediumModel::class.java)
            else -> item
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is FeedItemModel) return other.id == id && other.type == type

        return false
    }

    /**
     * Agrees with equals: for id "a" (hash 97) and type 2 this gives 97*31+2 = 3009.
     */
    override fun hashCode(): Int {
        return id.hashCode() * 31 + type
    }

    companion object {

        const val TABLE_NAME = "feed_items"
        const val COLUMN_ID = "_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_SOURCE = "source"
        const val COLUMN_TIMESTAMP = "timestamp"
        const val COLUMN_LIKE = "column_like"

    }

    fun setLikeState(isLiked: Boolean, isSuperLiked: Boolean) {
        // isLiked wins when both are true; any like value other than 0, 1 or 2 makes all three
        // getters false.
        like = when {
            isLiked -> 1
            isSuperLiked -> 2
            else -> 0
        }
    }

}
