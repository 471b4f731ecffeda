/*
 * Room type converter that writes a map with String keys to a JSON string with Gson and parses
 * that string back into a HashMap.
 */
package es.dravafen.android.club.dao.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HashMapConverter {
    @TypeConverter
    fun hashMapToStoredString(map: HashMap<String, Any?>): String {
        val gson = Gson()
        return gson.toJson(map)
    }

    @TypeConverter
    fun storedStringToHashMap(value: String): HashMap<String, Any> {
        // The TypeToken keeps the map's generic type at runtime, which Gson needs to rebuild a
        // HashMap rather than a raw object.
        val turnsType = object : TypeToken<HashMap<String?, Any?>?>() {}.type
        val gson = Gson()
        return gson.fromJson(value, turnsType)
    }
}
