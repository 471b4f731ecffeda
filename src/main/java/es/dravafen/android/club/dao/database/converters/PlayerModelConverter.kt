/*
 * Room type converter, registered on ClubDatabase, that turns a PlayerModel into a Gson JSON
 * string and parses it back into a PlayerModel.
 */
package es.dravafen.android.club.dao.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.club.dao.model.PlayerModel

class PlayerModelConverter {
    @TypeConverter
    fun playerModelToStoredString(map: PlayerModel): String {
        val gson = Gson()
        return gson.toJson(map)
    }

    @TypeConverter
    fun storedStringToPlayerModel(value: String): PlayerModel {
        // Gson matches JSON keys to PlayerModel fields by name, so renaming a field changes how
        // rows stored earlier are read.
        val turnsType = object : TypeToken<PlayerModel?>() {}.type
        val gson = Gson()
        return gson.fromJson(value, turnsType)
    }
}
