/*
 * Describes a full news article with its blocks, categories and subscription requirements,
 * offering display and access-check helpers plus column names for storing it in a local table.
 */
package es.dravafen.android.data.model

data class FeedNewsModel(
    var id: String = "",
    var cover: MediaModel? = null,
    var title: String? = null,
    var introduction: String? = null,
    var date: String? = null,
    var blocks: List<FeedNewsItemModel>? = null,
    var categories: List<FeedCategoryModel>? = null,
    var subscriptions: List<FeedSubscriptionModel>? = null
) {
    fun getCategoryStr(): String {
        val catBuilder = StringBuilder()
        categories?.forEach { cat ->
            catBuilder.append(cat.name).append(", ")
        }
        // Trailing separator is trimmed, so names "A" and "B" give "A, B", while no categories
        // give an empty string.
        return catBuilder.toString().removeSuffix(", ")
    }

    fun hasMemberSubscription(): Boolean {
        // Comparing with true turns a null subscription list into false.
        return subscriptions?.any { sub -> sub.isMember() } == true
    }

    fun hasAbonadoSubscription(): Boolean {
        return subscriptions?.any { sub -> sub.isAbonado() } == true
    }

    fun hasSubscription(userSubscription: String): Boolean {
        // Unlike the two helpers above, an article with no subscriptions counts as open to every
        // user, so this returns true.
        if (subscriptions.isNullOrEmpty()) {
            return true
        } else {
            subscriptions?.forEach { sub ->
                if(sub.type == userSubscription) {
                    // The lambda is inline, so this returns from hasSubscription itself on the
                    // first matching type.
                    return true
                }
            }
        }
        return false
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
    }
}
