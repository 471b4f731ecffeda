/*
 * Stores a list of FeedSubscriptionModel as one JSON text column for Room and rebuilds it on read.
 * The TypeToken keeps the element type, so the items come back as models.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.FeedSubscriptionModel

class FeedSubscriptionConverter {

    @TypeConverter
    fun storedStringToList(value: String): List<FeedSubscriptionModel> =
            Gson().fromJson(value, object : TypeToken<List<FeedSubscriptionModel>>() {}.type)

    @TypeConverter
    fun listToStoredString(map: List<FeedSubscriptionModel>): String = Gson().toJson(map)
}
