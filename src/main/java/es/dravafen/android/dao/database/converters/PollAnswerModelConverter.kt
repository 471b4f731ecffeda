/*
 * Maps a list of PollAnswerModel to JSON text and back so Room can store all the answers in one
 * column. The reader and writer must stay symmetric so that stored rows still parse.
 */
package es.dravafen.android.dao.database.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.PollAnswerModel

class PollAnswerModelConverter {

    @TypeConverter
    fun storedStringToPollAnswersModel(value: String): List<PollAnswerModel> =
            Gson().fromJson(value, object : TypeToken<List<PollAnswerModel>>() {}.type)


    @TypeConverter
    fun pollAnswersModelToStoredString(map: List<PollAnswerModel>): String = Gson().toJson(map)

}
