/*
 * Encodes the list of FeedCategoryModel as a JSON array so that Room keeps it in a single text
 * column, and decodes it with a TypeToken that keeps the element type.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.FeedCategoryModel
import java.lang.reflect.Type

class NewsCategoriesListConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedCategoryModel> {
        val listType: Type = object : TypeToken<List<FeedCategoryModel>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun listToStoredString(map: List<FeedCategoryModel>): String {
        return Gson().toJson(map)
    }
}
