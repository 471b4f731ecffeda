/*
 * Lets Room store a card's verified-user data, entrance list and membership as JSON text columns
 * by pairing each Gson encoder with a matching decoder. Each call creates a fresh Gson, and the
 * methods share no state.
 */
package es.dravafen.android.database.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import es.dravafen.android.data.model.CardUserVerified
import es.dravafen.android.data.model.EntranceModel
import es.dravafen.android.data.model.MembershipModel
import java.lang.reflect.Type

class CardConverter {

    @TypeConverter
    fun stringToCardUserVerified(value: String): CardUserVerified? {
        val listType: Type = object : TypeToken<CardUserVerified?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun cardUserVerifiedToString(value: CardUserVerified?): String {
        // A null value is written as the text "null", which stringToCardUserVerified reads back as
        // null.
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToEntrances(value: String): List<EntranceModel>? {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // EntranceModel objects rather than generic maps.
        val listType: Type = object : TypeToken<List<EntranceModel>?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun entrancesToString(value: List<EntranceModel>?): String {
        return Gson().toJson(value)
    }

    @TypeConverter
    fun stringToMembership(value: String): MembershipModel? {
        val listType: Type = object : TypeToken<MembershipModel?>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun membershipToString(value: MembershipModel?): String {
        return Gson().toJson(value)
    }
}
