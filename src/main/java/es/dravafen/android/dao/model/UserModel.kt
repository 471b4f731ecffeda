/*
 * Holds a user profile that Gson fills from JSON, and that Android can pass between components as
 * a Parcelable. Read-only properties turn raw fields into display text and flags: the sign-up
 * month, a Spain check, gender codes, subscription status and an under-16 check from the birthday.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. The
 * company fields and subscription are not parceled, so they come back null.
 */
package es.dravafen.android.dao.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import es.dravafen.android.util.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Every property is nullable and defaults to null, so JSON may omit any key. Where SerializedName
 * is given, the JSON key differs from the property, as supporters_club fills pena. Data-class
 * equality and copy cover only these constructor properties.
 */
data class UserModel(
    val uuid: String? = null,
    var username: String? = null,
    var email: String? = null,

    @SerializedName("phone_country")
    var phoneCountry: CountryModel? = null,

    var phone: String? = null,
    var city: String? = null,

    @SerializedName("created_at")
    var createdAt: String? = null,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("middle_name")
    var middleName: String? = null,

    @SerializedName("name")
    var fullName: String? = null,

    var country: CountryModel? = null,

    @SerializedName("profile")
    var photo: MediaModel? = null,

    @SerializedName("supporters_club")
	var pena: PenaModel? = null,

    @SerializedName("jersey_name")
	var jerseyName: String? = null,

    @SerializedName("jersey_number")
	var jerseyNumber: String? = null,

    var birthday: String? = null,

    var gender: String? = null,

    var accessToken: String? = null,

    var facebookToken: String? = null,

    var googleToken: String? = null,

    @SerializedName("company_name")
    var companyName: String? = null,

    @SerializedName("taxpayer_number")
    var dni: String? = null,

    @SerializedName("identification_number")
    var idNumber: String? = null,

    @SerializedName("company")
    var isCompany: Boolean? = null,
    var password: String? = null,
    var magicLinkEmailCode: String? = null,
    var magicLinkManualCode: String? = null,
    var verified: Boolean? = null,

    @SerializedName("tnc_acceptance")
    var acceptedTerms: Boolean? = null,

    var subscription: SubscriptionModel? = null
) : Parcelable {

    companion object {

        /**
         * Gender is stored as these string codes. Any other value, such as "4", makes isFemale,
         * isMale and isUnspecifiedGender all false.
         */
        private const val GENDER_OTHER = "1"

        private const val GENDER_MALE = "2"

        private const val GENDER_FEMALE = "3"

        /**
         * isUnderAge uses a strict less-than, so a user who has turned 16 is no longer under age.
         */
        private const val CHILD_MAX_AGE = 16

        private const val BIRTHDAY_DATE_FORMAT = "yyyy-MM-dd"

        private const val COUNTRY_ID_SPAIN = 200

        @JvmField
        val CREATOR: Parcelable.Creator<UserModel> = object : Parcelable.Creator<UserModel> {
            override fun createFromParcel(source: Parcel): UserModel = UserModel(source)
            override fun newArray(size: Int): Array<UserModel?> = arrayOfNulls(size)
        }
    }

    val signedOnDate: String
        get() {
            if (createdAt == null) {
                return "-"
            }

            // parse reads from the start of createdAt and ignores trailing text, so a value with a
            // time part still parses. Text that does not begin with a yyyy-MM-dd date throws
            // ParseException.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = inputFormat.parse(createdAt)
            // The result is the abbreviated month and the year in the device locale. Dots are
            // removed because some locales end month abbreviations with a period.
            return SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(date).toString().replace(".", "")
        }

    val isSpanish: Boolean
        get() = country?.id == COUNTRY_ID_SPAIN

    // All three subscription checks are false when subscription is null, which is the case for
    // every instance rebuilt from a Parcel.
    val isAbonado: Boolean
        get() = subscription?.isAbonado() == true

    val isFemale: Boolean
        get() = gender == GENDER_FEMALE

    val isMale: Boolean
        get() = gender == GENDER_MALE

    val isMember: Boolean
        get() = subscription?.isMember() == true

    val isRegularFan: Boolean
        get() = subscription?.isRegularFan() == true

    val isUnderAge: Boolean
        get() {
            val date = birthday
            // A missing or blank birthday counts as not under age.
            if (date.isNullOrBlank()) {
                return false
            }

            val birth = DateUtils.stringToDate(date, BIRTHDAY_DATE_FORMAT)

            val birthDate = Calendar.getInstance()
            birthDate.time = birth

            val today = Calendar.getInstance()
            val todayYear = today.get(Calendar.YEAR)
            val birthDateYear = birthDate.get(Calendar.YEAR)
            // The age starts as the plain year difference and drops by one if the birthday is
            // still ahead this year. MONTH is zero-based on both Calendars, so the comparison
            // still holds. Example: a year difference of 16 with the birth month later than the
            // current month gives 15, so the user is under age.
            var age = todayYear - birthDateYear
            val todayMonth = today.get(Calendar.MONTH)
            val birthDateMonth = birthDate.get(Calendar.MONTH)
            val todayDate = today.get(Calendar.DATE)
            val birthDateDate = birthDate.get(Calendar.DATE)
            // Birthday not reached yet this year
            if (birthDateMonth > todayMonth || birthDateMonth == todayMonth && birthDateDate > todayDate) {
                age--
            }

            return age < CHILD_MAX_AGE
        }

    val isUnspecifiedGender: Boolean
        get() = (gender == null) || (gender == GENDER_OTHER)

    // Fields are read in exactly the order writeToParcel writes them. The four nulls stand for
    // companyName, dni, idNumber and isCompany, and the final null for subscription. verified and
    // acceptedTerms come back false even if they were null.
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<CountryModel>(CountryModel::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readParcelable<CountryModel>(CountryModel::class.java.classLoader),
        source.readParcelable<MediaModel>(MediaModel::class.java.classLoader),
        source.readParcelable<PenaModel>(PenaModel::class.java.classLoader),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        null,
        null,
        null,
        null,
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        null
    )

    override fun describeContents(): Int = 0

    // Any change to the field list or order here must be matched in the Parcel constructor.
    // Otherwise later fields are read into the wrong properties.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        writeString(username)
        writeString(email)
        writeParcelable(phoneCountry, 0)
        writeString(phone)
        writeString(city)
        writeString(createdAt)
        writeString(firstName)
        writeString(lastName)
        writeString(middleName)
        writeString(fullName)
        writeParcelable(country, 0)
        writeParcelable(photo, 0)
        writeParcelable(pena, 0)
        writeString(jerseyName)
        writeString(jerseyNumber)
        writeString(birthday)
        writeString(gender)
        writeString(accessToken)
        writeString(facebookToken)
        writeString(googleToken)
        writeString(password)
        writeString(magicLinkEmailCode)
        writeString(magicLinkManualCode)
        // Booleans are written as 1 or 0, so null and false both become 0.
        writeInt((if (verified == true) 1 else 0))
        writeInt((if (acceptedTerms == true) 1 else 0))
    }

}
