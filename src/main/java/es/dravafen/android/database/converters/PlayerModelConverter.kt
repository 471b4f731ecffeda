/*
 * Pairs a Gson encoder with a decoder so that a PlayerModel can be written to a Room text column
 * as JSON and read back as a new object.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.PlayerModel
import java.lang.reflect.Type

class PlayerModelConverter {

    @TypeConverter
    fun storedStringToPlayerModel(value: String): PlayerModel {
        val listType: Type = object : TypeToken<PlayerModel?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun playerModelToStoredString(map: PlayerModel): String {
        return Gson().toJson(map)
    }
}
