/*
 * Round-trips a String-keyed map through JSON for Room. Values typed as Any lose their original
 * types: Gson reads numbers back as Double, so {"n":3} comes back as 3.0.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class HashMapConverter {

    @TypeConverter
    fun storedStringToHashMap(value: String): HashMap<String, Any> {
        val listType: Type = object : TypeToken<HashMap<String, Any>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun hashMapToStoredString(map: HashMap<String, Any>): String {
        return Gson().toJson(map)
    }
}
