/*
 * Holds one content block of a news item as a numeric type plus a loosely typed map, and turns
 * that map into a typed model on demand. Call convertSource after content is set and before
 * reading sourceConverted, which stays null until then.
 */
package es.dravafen.android.data.model

import com.google.gson.Gson

data class FeedNewsItemModel(
    var id: String? = null,
    var type: Int = 0,
    var content: HashMap<String, Any>? = null,
    var sourceConverted: Any? = null,
) {

    // Re-parses the raw content into the model matching the block type; unknown types keep the raw map
    fun convertSource() {
        val gson = Gson()
        // When content is null, sourceConverted keeps whatever value it already had.
        this.content?.let { source ->
            this.sourceConverted = when (this.type) {
                3 -> {
                    // The map is written back to JSON and parsed again so Gson can fill the typed
                    // class's fields from the untyped keys.
                    gson.fromJson(gson.toJson(source), NewsItemDetailsTextModel::class.java)
                }
                4 -> {
                    gson.fromJson(gson.toJson(source), NewsItemDetailsTextListModel::class.java)
                }
                200 -> {
                    gson.fromJson(gson.toJson(source), GalleryModel::class.java)
                }
                201 -> {
                    gson.fromJson(gson.toJson(source), NewsItemDetailsMediumModel::class.java)
                }
                else -> {
                    source
                }
            }
        }
    }
}
