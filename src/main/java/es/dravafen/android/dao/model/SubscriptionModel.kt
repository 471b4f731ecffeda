/*
 * Describes a subscription parsed from JSON, keyed by a numeric string type code that the helper
 * methods compare against private constants. The type code picks a display category and the
 * upgrade and membership checks. The attached user's identity flags decide whether the
 * verification status is valid.
 */
package es.dravafen.android.dao.model

import com.google.gson.annotations.SerializedName
import es.dravafen.android.R

data class SubscriptionModel(
        val type: String,
        @SerializedName("created_at")
        val createdAt: String? = null,
        @SerializedName("expiration_date")
        val expirationDate: String?,
        val value: String?,
        val user: SubscriptionUserModel?,
        val payment: PaymentInfoModel?,
        val details: SubscriptionDetailsModel?
) {

    fun getSubscriptionType(): SubscriptionType {

        // Codes are matched as exact strings, so any code other than "1" to "4", including "5" or
        // an unknown "7", falls to YO_SOY_VALENCIA.
        return when (type) {

            SUBSCRIPTION_TYPE_ABONADO -> SubscriptionType.ABONADO_FAN

            SUBSCRIPTION_TYPE_MEMBER -> SubscriptionType.MEMBER_FAN

            SUBSCRIPTION_TYPE_BUSINESS_ABONADO -> SubscriptionType.ABONADO_BUSINESS_CLUB

            SUBSCRIPTION_TYPE_BUSINESS_MEMBER -> SubscriptionType.MEMBER_BUSINESS_CLUB

            else -> SubscriptionType.YO_SOY_VALENCIA // default type
        }
    }

    /**
     * True for codes "5", "4" and "3"; abonado codes "1" and "2" cannot upgrade.
     */
    fun canUpgrade(): Boolean = isRegularFan() || isMember()

    fun canUpgradeToMember(): Boolean = type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA

    fun isAbonado(): Boolean = type == SUBSCRIPTION_TYPE_BUSINESS_ABONADO || type == SUBSCRIPTION_TYPE_ABONADO

    fun isRegularFan(): Boolean = type == SUBSCRIPTION_TYPE_YO_SOY_VALENCIA

    fun isMember(): Boolean = type == SUBSCRIPTION_TYPE_MEMBER || type == SUBSCRIPTION_TYPE_BUSINESS_MEMBER

    fun isBusinessClub(): Boolean = type == SUBSCRIPTION_TYPE_BUSINESS_ABONADO || type == SUBSCRIPTION_TYPE_BUSINESS_MEMBER

    /**
     * Valid when no identity verification is required, or when it is required and the user is verified.
     */
    fun isUserVerifiedStatusValid(): Boolean {

        // A null user or a null requiresVerification counts as not required, so the status is then
        // valid.
        val requiresIdentityVerification = this.user?.requiresVerification ?: false

        val isIdentityVerified = this.user?.verified ?: false

        // For example, requiresVerification true with verified false returns false;
        // requiresVerification false returns true whatever verified holds.
        return if (!requiresIdentityVerification) {
            true
        } else requiresIdentityVerification && isIdentityVerified
    }

    /**
     * titleRes is the string resource used as each category's display title.
     */
    enum class SubscriptionType(val titleRes: Int) {
        ABONADO_FAN(R.string.membership_card_type_abonado_fan),
        MEMBER_FAN(R.string.membership_card_type_member_fan),
        ABONADO_BUSINESS_CLUB(R.string.membership_card_type_abonado_business_club),
        MEMBER_BUSINESS_CLUB(R.string.membership_card_type_member_business_club),
        YO_SOY_VALENCIA(R.string.membership_card_type_member_yo_soy_valencia)
    }

    companion object {

        private const val SUBSCRIPTION_TYPE_ABONADO = "2"
        private const val SUBSCRIPTION_TYPE_MEMBER = "4"
        private const val SUBSCRIPTION_TYPE_BUSINESS_ABONADO = "1"
        private const val SUBSCRIPTION_TYPE_BUSINESS_MEMBER = "3"
        private const val SUBSCRIPTION_TYPE_YO_SOY_VALENCIA = "5"
    }
}
