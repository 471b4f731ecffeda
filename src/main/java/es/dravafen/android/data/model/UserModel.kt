/*
 * A Parcelable user record that Gson fills from JSON, with SerializedName mapping snake_case keys
 * onto the fields. Read-only properties are recomputed on every access from the stored strings.
 * They give a "MMM yyyy" sign-up label, an under-age check, gender flags, subscription flags taken
 * from SubscriptionModel, and a Spain check on the country id. Dates are parsed with the
 * "yyyy-MM-dd" pattern, and a null parse result falls back to "-" or false.
 */
package es.dravafen.android.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import es.dravafen.android.utils.convertToDateWithFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserModel(val uuid: String? = null,
                     var username: String? = null,
                     var email: String? = null,
                     @SerializedName("phone_country") var phoneCountry: CountryModel? = null,
                     var phone: String? = null,
                     var city: String? = null,
                     @SerializedName("created_at") var createdAt: String? = null,
                     @SerializedName("first_name") var firstName: String? = null,
                     @SerializedName("last_name") var lastName: String? = null,
                     @SerializedName("middle_name") var middleName: String? = null,
                     @SerializedName("name") var fullName: String? = null,
                     var country: CountryModel? = null,
                     @SerializedName("profile") var photo: MediaModel? = null,
                     @SerializedName("supporters_club") var pena: PenaModel? = null,
                     @SerializedName("jersey_name") var jerseyName: String? = null,
                     @SerializedName("jersey_number") var jerseyNumber: String? = null,
                     var birthday: String? = null,
                     var gender: String? = null,
                     var accessToken: String? = null,
                     var facebookToken: String? = null,
                     var googleToken: String? = null,
                     @SerializedName("company_name") var companyName: String? = null,
                     @SerializedName("taxpayer_number") var dni: String? = null,
                     @SerializedName("identification_number") var idNumber: String? = null,
                     @SerializedName("company") var isCompany: Boolean? = null,
                     var password: String? = null,
                     var magicLinkEmailCode: String? = null,
                     var magicLinkManualCode: String? = null,
                     var verified: Boolean? = null,
                     @SerializedName("tnc_acceptance") var acceptedTerms: Boolean? = null,
                     var subscription: SubscriptionModel? = null
) : Parcelable {

	val signedOnDate: String
		get() {
			// A local copy of the mutable property lets the compiler smart-cast it to non-null
			// below.
			val createdAt = createdAt
			return if (createdAt == null) {
				"-"
			} else {
				// The creation timestamp is parsed with the same pattern used for birthdays.
				val date = createdAt.convertToDateWithFormat(BIRTHDAY_DATE_FORMAT)
				if (date == null) "-"
				else try {
					val format = SimpleDateFormat("MMM yyyy", Locale.getDefault())
					// Removes any periods from the formatted text, such as a dot after an
					// abbreviated month name in some locales.
					format.format(date).toString().replace(".", "")
				} catch (e: Exception) {
					"-"
				}
			}
		}

	val isUnderAge: Boolean
		get() {
			// A blank or unparsable birthday counts as not under age rather than failing.
			return if (birthday.isNullOrBlank()) {
				false
			} else {
				val userCalendar = Calendar.getInstance()
				val userBirthdayDate = birthday.convertToDateWithFormat(BIRTHDAY_DATE_FORMAT)
				if (userBirthdayDate != null) {
					userCalendar.time = userBirthdayDate
					val currentDate = Calendar.getInstance()
					// Starts from the year difference and subtracts one if this year's birthday is
					// still ahead. For example, a difference of 16 with the birthday one day later
					// in the current month gives 15, so the user is under age.
					var age = currentDate.get(Calendar.YEAR) - userCalendar.get(Calendar.YEAR)
					if (userCalendar.get(Calendar.MONTH) > currentDate.get(Calendar.MONTH) || userCalendar.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH) && userCalendar.get(Calendar.DAY_OF_MONTH) > currentDate.get(
								Calendar.DAY_OF_MONTH)) age--
					age < CHILD_MAX_AGE
				} else false
			}
		}

	val isMale: Boolean get() = gender == GENDER_MALE

	val isFemale: Boolean get() = gender == GENDER_FEMALE

	// A null gender counts as unspecified, but an unrecognised code makes all three gender flags
	// false.
	val isUnspecifiedGender: Boolean get() = gender == null || gender == GENDER_OTHER

	// A missing subscription makes this and the next two flags false.
	val isMember: Boolean get() = subscription?.isMember() == true

	val isRegularFan: Boolean get() = subscription?.isRegularFan() == true

	val isAbonado: Boolean get() = subscription?.isAbonado() == true

	val isSpanish: Boolean get() = country?.id == COUNTRY_ID_SPAIN

	companion object {
		private const val GENDER_MALE = "2"
		private const val GENDER_FEMALE = "3"
		private const val GENDER_OTHER = "1"
		private const val BIRTHDAY_DATE_FORMAT = "yyyy-MM-dd"
		/**
		 * Only ages strictly below 16 count as under age, so a user who is exactly 16 is not.
		 */
		private const val CHILD_MAX_AGE = 16
		private const val COUNTRY_ID_SPAIN = 200
	}
}
