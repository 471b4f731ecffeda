/*
 * Stores a PlayerInfoModel in one Room column by writing it to a JSON string with Gson, and
 * rebuilds the object from that string when reading.
 */
package es.dravafen.android.club.dao.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.club.dao.model.PlayerInfoModel

class PlayerInfoModelConverter {
    @TypeConverter
    fun playerInfoModelToStoredString(map: PlayerInfoModel): String {
        val gson = Gson()
        return gson.toJson(map)
    }

    @TypeConverter
    fun storedStringToPlayerInfoModel(value: String): PlayerInfoModel {
        // The TypeToken gives Gson the exact target class, so the stored JSON must use the same
        // field names as PlayerInfoModel.
        val turnsType = object : TypeToken<PlayerInfoModel?>() {}.type
        val gson = Gson()
        return gson.fromJson(value, turnsType)
    }
}
