/*
 * Turns a PlayerInfoModel into JSON text for Room's PlayerDB storage and back; each call creates a
 * new Gson and maps fields by their serialised names.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.PlayerInfoModel
import java.lang.reflect.Type

class PlayerInfoModelConverter {

    @TypeConverter
    fun storedStringToPlayerInfoModel(value: String): PlayerInfoModel {
        val listType: Type = object : TypeToken<PlayerInfoModel?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun playerInfoModelToStoredString(map: PlayerInfoModel): String {
        return Gson().toJson(map)
    }
}
