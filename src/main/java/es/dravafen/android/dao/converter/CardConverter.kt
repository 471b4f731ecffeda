/*
 * Turns card fields into JSON text and back so Room can keep entrance lists, the membership and
 * the user verification in text columns. Each writer pairs with its reader, and every call builds
 * its own Gson instance.
 */
package es.dravafen.android.dao.converter

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import es.dravafen.android.dao.model.CardUserVerified
import es.dravafen.android.dao.model.EntranceModel
import es.dravafen.android.dao.model.MembershipModel

class CardConverter {

	/**
	 * The anonymous TypeToken subclass keeps the generic type, so list items come back as
	 * EntranceModel objects rather than generic maps.
	 */
	@TypeConverter
	fun stringToEntrances(value: String): List<EntranceModel>? = Gson().fromJson(value, object : TypeToken<List<EntranceModel>>() {}.type)

	@TypeConverter
	fun entrancesToString(list: List<EntranceModel>?): String = Gson().toJson(list)

	@TypeConverter
	fun stringToMembership(value: String): MembershipModel? = Gson().fromJson(value, object : TypeToken<MembershipModel>() {}.type)

	@TypeConverter
	fun membershipToString(model: MembershipModel?): String = Gson().toJson(model)

	@TypeConverter
	fun stringToCardUserVerified(value: String): CardUserVerified? = Gson().fromJson(value, object : TypeToken<CardUserVerified>() {}.type)

	@TypeConverter
	fun cardUserVerifiedToString(verified: CardUserVerified?): String = Gson().toJson(verified)
}
