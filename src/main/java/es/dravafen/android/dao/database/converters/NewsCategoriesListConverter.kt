/*
 * Writes a list of FeedCategoryModel as a JSON array for one Room text column. On read, the
 * TypeToken makes Gson build FeedCategoryModel items instead of maps.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.FeedCategoryModel

class NewsCategoriesListConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedCategoryModel> =
            Gson().fromJson(value, object : TypeToken<List<FeedCategoryModel>>() {}.type)

    @TypeConverter
    fun listToStoredString(map: List<FeedCategoryModel>): String = Gson().toJson(map)
}
