/*
 * Serializes one MediaModel to JSON text for a Room column and parses it back, building a fresh
 * Gson on each call.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.MediaModel

class MediaModelConverter {

    @TypeConverter
    fun storedStringToMediaModel(value: String): MediaModel =
            Gson().fromJson(value, object : TypeToken<MediaModel>() {}.type)

    @TypeConverter
    fun mediaModelToStoredString(map: MediaModel): String = Gson().toJson(map)

}
