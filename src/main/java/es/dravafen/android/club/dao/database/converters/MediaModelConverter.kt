/*
 * Room type converter that turns a MediaModel into a JSON string with Gson and back, so the whole
 * object fits in one text column.
 */
package es.dravafen.android.club.dao.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.dao.model.MediaModel

class MediaModelConverter {
    @TypeConverter
    fun mediaModelToStoredString(map: MediaModel): String {
        val gson = Gson()
        return gson.toJson(map)
    }

    @TypeConverter
    fun storedStringToMediaModel(value: String): MediaModel {
        // Gson reads the string through the reflected MediaModel type; each call makes its own
        // Gson, so no state is shared between calls.
        val turnsType = object : TypeToken<MediaModel?>() {}.type
        val gson = Gson()
        return gson.fromJson(value, turnsType)
    }
}
