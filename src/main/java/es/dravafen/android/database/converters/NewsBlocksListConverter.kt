/*
 * Stores a list of FeedNewsItemModel as one JSON array string for Room and parses it back; an
 * empty list becomes "[]" and returns as an empty list.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.FeedNewsItemModel
import java.lang.reflect.Type

class NewsBlocksListConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedNewsItemModel> {
        val listType: Type = object : TypeToken<List<FeedNewsItemModel>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun listToStoredString(map: List<FeedNewsItemModel>): String {
        return Gson().toJson(map)
    }
}
