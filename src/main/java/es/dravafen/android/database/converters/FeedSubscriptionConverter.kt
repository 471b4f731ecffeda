/*
 * Converts a list of FeedSubscriptionModel to a JSON array string and back so that Room can keep
 * it in one column; the TypeToken keeps the element type through erasure.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.FeedSubscriptionModel
import java.lang.reflect.Type

class FeedSubscriptionConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedSubscriptionModel> {
        val listType: Type = object : TypeToken<List<FeedSubscriptionModel>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun listToStoredString(map: List<FeedSubscriptionModel>): String {
        return Gson().toJson(map)
    }
}
