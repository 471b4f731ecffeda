/*
 * Lets Room keep a list of FeedNewsItemModel in one text column by writing it as a JSON array. It
 * reads the array back through a TypeToken that preserves the element type.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.FeedNewsItemModel

class NewsBlocksListConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedNewsItemModel> =
            Gson().fromJson(value, object : TypeToken<List<FeedNewsItemModel>>() {}.type)

    @TypeConverter
    fun listToStoredString(map: List<FeedNewsItemModel>): String = Gson().toJson(map)
}
