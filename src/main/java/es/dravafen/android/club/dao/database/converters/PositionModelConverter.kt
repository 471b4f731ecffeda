/*
 * Room type converter that writes a PositionModel as a JSON string with Gson and reads the string
 * back into a PositionModel for a single text column.
 */
package es.dravafen.android.club.dao.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.club.dao.model.PositionModel

class PositionModelConverter {
    @TypeConverter
    fun positionModelToStoredString(map: PositionModel): String {
        val gson = Gson()
        return gson.toJson(map)
    }

    @TypeConverter
    fun storedStringToPositionModel(value: String): PositionModel {
        // A fresh Gson is made per call; the string must be JSON that Gson can map onto
        // PositionModel's fields.
        val turnsType = object : TypeToken<PositionModel?>() {}.type
        val gson = Gson()
        return gson.fromJson(value, turnsType)
    }
}
