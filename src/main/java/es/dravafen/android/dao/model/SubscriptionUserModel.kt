/*
 * Holds a subscription user's identity as parsed by Gson, with the JSON username field stored as
 * email. Its identity flags feed SubscriptionModel's verification check. getName builds a display
 * name from the optional name parts.
 */
package es.dravafen.android.dao.model

import com.google.gson.annotations.SerializedName

data class SubscriptionUserModel(
        val uuid: String,
        @SerializedName("first_name")
        val firstName: String?,
        @SerializedName("middle_name")
        val middleName: String?,
        @SerializedName("last_name")
        val lastName: String?,
        @SerializedName("username")
        val email: String,
        @SerializedName("identity_verified")
        val verified: Boolean,
        @SerializedName("identity_verification")
        val requiresVerification: Boolean?,
        val profile: MediaModel?
) {

    /**
     * Prefers first plus middle name, then first plus last name. Otherwise it returns the first
     * name alone, else the middle name, or "" if that is null. For example, first "Ana", a blank
     * middle and last "Ruiz" gives "Ana Ruiz".
     */
    fun getName(): String {

        if (!firstName.isNullOrBlank() && !middleName.isNullOrBlank()) {

            return String.format("%s %s", firstName, middleName)

        } else if (!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {

            return String.format("%s %s", firstName, lastName)

        } else return when {
            !firstName.isNullOrBlank() -> firstName ?: ""
            else -> middleName ?: ""
        }
    }
}
