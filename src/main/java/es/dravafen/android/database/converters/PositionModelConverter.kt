/*
 * Converts a PositionModel to JSON for the Club database's player rows and parses it back. The two
 * methods must stay inverse, since Room calls one on write and the other on read.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.PositionModel
import java.lang.reflect.Type

class PositionModelConverter {

    @TypeConverter
    fun storedStringToPositionModel(value: String): PositionModel {
        val listType: Type = object : TypeToken<PositionModel?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun positionModelToStoredString(map: PositionModel): String {
        return Gson().toJson(map)
    }
}
