/*
 * Serialises one MediaModel into a JSON string for a Room column and rebuilds it from that string
 * with Gson, using the same field names in both directions.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.MediaModel
import java.lang.reflect.Type

class MediaModelConverter {

    @TypeConverter
    fun storedStringToMediaModel(value: String): MediaModel {
        val listType: Type = object : TypeToken<MediaModel?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun mediaModelToStoredString(map: MediaModel): String {
        return Gson().toJson(map)
    }
}
