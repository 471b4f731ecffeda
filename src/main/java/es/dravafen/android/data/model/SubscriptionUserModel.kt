/*
 * Holds a subscription user's data, with Gson field names mapping the JSON keys, and flattens it
 * into an Android Parcel and back. writeToParcel and Creator.createFromParcel must handle fields
 * in the same order. The nullable Boolean and the profile each get an int presence marker first,
 * and MediaModel's own parceling writes and reads the nested profile. Android looks up the static
 * CREATOR field to rebuild instances.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SubscriptionUserModel(
    val uuid: String,
    @field:SerializedName("first_name") val firstName:String?,
    @field:SerializedName("middle_name") val middleName:String?,
    @field:SerializedName("last_name") val lastName:String?,
    @field:SerializedName("username") val email:String,
    @field:SerializedName("identity_verified") val verified:Boolean,
    @field:SerializedName("identity_verification") val requiresVerification:Boolean?,
    val profile:MediaModel?
): Parcelable {

    /**
     * The order of preference is first plus middle name, then first plus last, then first alone,
     * then the middle name or an empty string. For example, first "Ana", blank middle and last
     * "Ruiz" gives "Ana Ruiz". A last name alone is never returned, and a blank first name returns
     * the middle name even when it is blank.
     */
    val name: String
        get() = when {
            !firstName.isNullOrBlank() && !middleName.isNullOrBlank() ->
                String.format("%s %s", firstName, middleName)
            !firstName.isNullOrBlank() && !lastName.isNullOrBlank() ->
                String.format("%s %s", firstName, lastName)
            !firstName.isNullOrBlank() -> firstName
            else -> middleName ?: ""
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(uuid)
        out.writeString(firstName)
        out.writeString(middleName)
        out.writeString(lastName)
        out.writeString(email)
        out.writeInt(if (verified) 1 else 0)
        // A nullable Boolean needs a presence int before its value so the reader can tell null
        // apart from false.
        if (requiresVerification == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);
            out.writeInt(if (requiresVerification) 1 else 0)
        }
        if (profile == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1);
            profile.writeToParcel(out, flags)
        }
    }

    class Creator : android.os.Parcelable.Creator<SubscriptionUserModel> {
        override fun createFromParcel(parcel: Parcel): SubscriptionUserModel {
            // If a null string is read here, `!!` throws rather than building a user without an
            // id.
            val uuid = parcel.readString()!!
            val firstName = parcel.readString()
            val middleName = parcel.readString()
            val lastName = parcel.readString()
            val email = parcel.readString()!!
            val verified = parcel.readInt() != 0
            // The presence int is read first, and the value int is read only when that marker was
            // non-zero, mirroring writeToParcel.
            val requiresVerification = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val profile = if (parcel.readInt() != 0) {
                MediaModel.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return SubscriptionUserModel(uuid, firstName, middleName, lastName, email, verified, requiresVerification, profile)
        }

        override fun newArray(size: Int): Array<SubscriptionUserModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubscriptionUserModel> = Creator()
    }
}
