/*
 * Holds a membership record as nullable strings mapped from snake_case JSON keys and passed
 * through a Parcel as nine strings in declaration order. getUserName builds a display name from
 * the first, middle and last name fields.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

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
    val personId: String? = null,

    ) : Parcelable {


  override fun describeContents(): Int = 0

  /**
   * Writes all nine fields in declaration order, which createFromParcel reads back one for one, so
   * adding a field means changing both.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(id)
    out.writeString(avetId)
    out.writeString(firstName)
    out.writeString(middleName)
    out.writeString(lastName)
    out.writeString(currentNumber)
    out.writeString(expirationDate)
    out.writeString(createdAt)
    out.writeString(personId)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<MembershipModel> {

      override fun createFromParcel(parcel: Parcel) = MembershipModel(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
      )

      override fun newArray(size: Int): Array<MembershipModel?> = arrayOfNulls(size)
    }

  }

  /**
   * Tries first plus middle, then first plus last, then first alone, then middle or an empty
   * string; first "Ana", blank middle and last "Ruiz" gives "Ana Ruiz". With no first name, a
   * blank but non-null middle name is returned unchanged.
   */
  fun getUserName(): String {
    if (!firstName.isNullOrBlank() && !middleName.isNullOrBlank()) {
      return String.format("%s %s", firstName, middleName)
    }

    if (!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {
      return String.format("%s %s", firstName, lastName)
    }

    return if (!firstName.isNullOrBlank()) {
      firstName
    } else middleName ?: ""
  }

}
