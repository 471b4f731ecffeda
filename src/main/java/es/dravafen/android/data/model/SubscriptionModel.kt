/*
 * Describes a user's subscription: its type code plus dates, value and optional user, payment and
 * detail objects. It answers which membership card type it maps to, which tier groups it falls in,
 * whether it can upgrade and whether the user's verification status is acceptable. The tier checks
 * compare the type string against five private constants. The object also travels through an
 * Android Parcel, with four strings written first and then three nested objects, each led by a
 * presence flag, read back in that order.
 */
package es.dravafen.android.data.model

import android.os.Parcel
import android.os.Parcelable
import es.dravafen.android.R
import com.google.gson.annotations.SerializedName

/**
 * @property type "1" (Business Abonado), "2" (Abonado), "3" (Business Member), "4" (Member)
 * or "5" (Yo Soy Valencia)
 */
data class SubscriptionModel(
    val type: String,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("expiration_date") val expirationDate: String?,
    val value: String?,
    val user: SubscriptionUserModel?,
    val payment: PaymentInfoModel?,
    val details: SubscriptionDetailsModel?
) : Parcelable {
    private constructor(parcel: Parcel): this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else SubscriptionUserModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PaymentInfoModel.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else SubscriptionDetailsModel.CREATOR.createFromParcel(parcel),
    )
    /**
     * Get the SubscriptionType from [type]; unknown values fall back to YO_SOY_VALENCIA
     */
    fun getSubscriptionType(): SubscriptionType {
        return when(type) {
            // "1" maps to ABONADO_BUSINESS_CLUB, and "5" reaches YO_SOY_VALENCIA through the else
            // branch.
            SUBSCRIPTION_TYPE_BUSINESS_ABONADO -> SubscriptionType.ABONADO_BUSINESS_CLUB
            SUBSCRIPTION_TYPE_ABONADO -> SubscriptionType.ABONADO_FAN
            SUBSCRIPTION_TYPE_BUSINESS_MEMBER -> SubscriptionType.MEMBER_BUSINESS_CLUB
            SUBSCRIPTION_TYPE_MEMBER -> SubscriptionType.MEMBER_FAN
            else -> SubscriptionType.YO_SOY_VALENCIA
        }
    }
    /**
     * [titleRes] is the string resource of the membership card type title
     */
    enum class SubscriptionType(val titleRes: Int){
        ABONADO_FAN(R.string.membership_card_type_abonado_fan),
        MEMBER_FAN(R.string.membership_card_type_member_fan),
        ABONADO_BUSINESS_CLUB(R.string.membership_card_type_abonado_business_club),
        MEMBER_BUSINESS_CLUB(R.string.membership_card_type_member_business_club),
        YO_SOY_VALENCIA(R.string.membership_card_type_member_yo_soy_valencia)
    }
    /**
     * The status is valid if verification is not required or the user is verified
     */
    fun isUserVerifiedStatusValid(): Boolean {
        // A null user gives false for both checks, so a subscription without user data counts as
        // valid.
        val verificationRequired = user?.requiresVerification == true
        val userIsVerified = user?.verified ?: false
        return !verificationRequired || userIsVerified
    }
    fun isRegularFan(): Boolean = type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA
    fun isMember(): Boolean = type in listOf(SUBSCRIPTION_TYPE_BUSINESS_MEMBER, SUBSCRIPTION_TYPE_MEMBER)
    fun isBusinessClub(): Boolean = type in listOf(SUBSCRIPTION_TYPE_BUSINESS_ABONADO, SUBSCRIPTION_TYPE_BUSINESS_MEMBER)
    fun isAbonado(): Boolean = type in listOf(SUBSCRIPTION_TYPE_BUSINESS_ABONADO, SUBSCRIPTION_TYPE_ABONADO)
    /**
     * Type "3" is a member, so it can upgrade but not to member. Type "5" passes both upgrade
     * checks, and types "1" and "2" pass neither.
     */
    fun canUpgrade(): Boolean = isMember() || isRegularFan()
    fun canUpgradeToMember(): Boolean = type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA
    companion object {
        /**
         * The codes are compared as exact strings, so a value like "01" or " 1" matches none of
         * them and getSubscriptionType treats it as YO_SOY_VALENCIA.
         */
        private const val SUBSCRIPTION_TYPE_BUSINESS_ABONADO = "1"
        private const val SUBSCRIPTION_TYPE_ABONADO = "2"
        private const val SUBSCRIPTION_TYPE_BUSINESS_MEMBER = "3"
        private const val SUBSCRIPTION_TYPE_MEMBER = "4"
        private const val SUBSCRIPTION_TYPE_YO_SOY_VALENCIA = "5"

        @JvmField val CREATOR: Parcelable.Creator<SubscriptionModel> = object : Parcelable.Creator<SubscriptionModel> {
            override fun createFromParcel(parcel: Parcel): SubscriptionModel {
                return SubscriptionModel(parcel)
            }

            override fun newArray(size: Int): Array<SubscriptionModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(createdAt)
        dest.writeString(expirationDate)
        dest.writeString(value)
        // Each nested object is preceded by 1 when present or 0 when null, matching the readInt
        // checks in the Parcel constructor.
        if (user == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            user.writeToParcel(dest, flags)
        }
        if (payment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            payment.writeToParcel(dest, flags)
        }
        if (details == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            details.writeToParcel(dest, flags)
        }
    }
}
