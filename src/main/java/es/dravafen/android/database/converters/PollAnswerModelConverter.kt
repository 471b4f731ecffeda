/*
 * Keeps a poll's answers as one JSON array string in Room and rebuilds the List<PollAnswerModel>
 * from it; the answers keep their order because JSON arrays are ordered.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.PollAnswerModel
import java.lang.reflect.Type

class PollAnswerModelConverter {

    @TypeConverter
    fun storedStringToPollAnswersModel(value: String): List<PollAnswerModel> {
        val listType: Type = object : TypeToken<List<PollAnswerModel>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun pollAnswersModelToStoredString(map: List<PollAnswerModel>): String {
        return Gson().toJson(map)
    }
}
