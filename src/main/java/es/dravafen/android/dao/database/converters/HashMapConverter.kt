/*
 * Stores a string-keyed map as JSON text for Room. Values typed Any come back in Gson's default
 * shapes, so a stored 1 reads back as the Double 1.0.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class HashMapConverter {

    @TypeConverter
    fun storedStringToHashMap(value: String): HashMap<String, Any> =
            Gson().fromJson(value, object : TypeToken<HashMap<String, Any>>() {}.type)

    @TypeConverter
    fun hashMapToStoredString(map: HashMap<String, Any>): String = Gson().toJson(map)
}
