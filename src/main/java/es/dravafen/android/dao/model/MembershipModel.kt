/*
 * Holds a membership record that Gson fills from snake_case keys and that Parcelize lets Android
 * pass between components; getUserName turns its name fields into a display name.
 */
package es.dravafen.android.dao.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * <p>
 * Class that represents membership object type
 * </p>
 *
 */
@Parcelize
data class MembershipModel(

    val id: String? = null,

    @SerializedName("avet_id")
    val avetId: String? = null,

    @SerializedName("first_name")
    val firstName: String? = null,

    @SerializedName("middle_name")
    val middleName: String? = null,

    @SerializedName("last_name")
    val lastName: String? = null,

    @SerializedName("current_number")
    val currentNumber: String? = null,

    @SerializedName("expiration_date")
    val expirationDate: String? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("person_id")
    val personId: String? = null
) : Parcelable {

    /**
     * To get the user name valid
     */
    fun getUserName(): String {
        // Middle name wins over last name: first "Ana", middle "Luz", last "Ruiz" gives "Ana Luz".
        return if (!firstName.isNullOrBlank() && !middleName.isNullOrBlank()) {
            String.format("%s %s", firstName, middleName)
        } else if (!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {
            String.format("%s %s", firstName, lastName)
        } else if (firstName.isNullOrBlank().not()) {
            // Reached only when the middle and last names are both blank, so the first name stands
            // alone.
            firstName
        } else {
            // With a blank first name, the middle name is returned as it is, even if blank; null
            // gives an empty string.
            middleName ?: ""
        }
    }
}
