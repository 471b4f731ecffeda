/*
 * Fills a membership card layout in one of two modes: a related person's card from a
 * SubscriptionRelationshipModel, or the user's own card, which switches to a "no card" layout when
 * the model is null. Each public entry point hides or shows view groups, fills the texts, picks
 * which action buttons appear, and calls handleNameMargin last because it depends on the
 * familyRoleLabel visibility set by earlier steps. Button listeners do not capture a fixed action;
 * they read the four action fields when clicked, so the values written during configuration decide
 * what the caller's callback receives.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import es.dravafen.android.R
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel
import es.dravafen.android.data.model.SubscriptionUserModel
import es.dravafen.android.databinding.ViewMySubscriptionBinding
import es.dravafen.android.utils.Globals.Companion.MembershipCardAction
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.appendTextWithColor
import es.dravafen.android.utils.tools.ExtensionUtils.convertToMembershipValidDateFormat
import es.dravafen.android.utils.tools.ExtensionUtils.highlightText

class MySubscriptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent places the inflated card views inside this ConstraintLayout, so
     * every later step works on child views through binding.
     */
    private val binding: ViewMySubscriptionBinding =
        ViewMySubscriptionBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The two card-button actions are read by the listeners at click time; these defaults apply
     * only until configureCardOptions assigns new values.
     */
    private var cardPositiveAction = MembershipCardAction.VALIDATE_ID
    private var cardNegativeAction = MembershipCardAction.EXCLUDE

    /**
     * Bottom-button actions are also read at click time; configureBottomOptions overwrites them,
     * and it sets the text in the same expression so each label stays paired with its action.
     */
    private var bottomPrimaryAction = MembershipCardAction.UPGRADE_TO_ABONADO
    private var bottomSecondaryAction = MembershipCardAction.EXCLUDE

    /**
     * Fills the card for a related person: texts come from configureFamilySubscriberTexts, the
     * role or pending badge from handleLabelText, and the accept, validate or exclude buttons from
     * configureCardOptions. When isInFamily is false, the card shows only the name, email and a
     * badge, and the card buttons stay hidden.
     */
    fun configureFamilySubscriberCard(
        subscriptionRelationship: SubscriptionRelationshipModel,
        isInFamily: Boolean,
        onCardActionClicked: (MembershipCardAction) -> Unit
    ) {
        binding.noMembershipGroup.isVisible = false
        binding.exclusiveImage.isVisible = false
        binding.exclusiveLabel.isVisible = false

        // A null subscription stops here, after the no-membership and exclusive views have been
        // hidden; texts, badges and buttons are not updated.
        val subscription = subscriptionRelationship.subscription ?: return
        val relationship = subscriptionRelationship.relationship
        val userRelation = relationship.verified
        configureFamilySubscriberTexts(subscription, isInFamily)
        binding.bePartOfFamilyOption.isVisible = false
        // All three conditions must hold. For example, a business-club subscription with a
        // verified relationship but an invalid user status keeps the icon hidden.
        binding.businessClubIcon.isVisible =
            subscription.isBusinessClub() && userRelation && subscription.isUserVerifiedStatusValid()
        handleLabelText(subscriptionRelationship, isInFamily)
        configureCardOptions(subscriptionRelationship, isInFamily, onCardActionClicked)
        // Must run after handleLabelText, because the end margin of the name depends on whether
        // the role label is visible.
        handleNameMargin()
    }

    /**
     * Fills the user's own card, or the no-subscription layout when subscriptionModel is null. In
     * both cases the "be part of a family" option is shown only when the user is not in a family
     * and the i18n setting enables it.
     */
    fun configureMySubscriptionCard(
        subscriptionModel: SubscriptionModel?,
        familyOwner: SubscriptionUserModel?,
        isInFamily: Boolean,
        onCardActionClicked: (MembershipCardAction) -> Unit
    ) {
        if (subscriptionModel != null) {
            binding.noMembershipGroup.isVisible = false
            binding.exclusiveImage.isVisible = false
            binding.exclusiveLabel.isVisible = false

            configureMySubscriptionCardTexts(subscriptionModel, familyOwner)

            // A null user makes both flags false. The verified label therefore appears only for
            // users who need verification and have completed it; a verified user who does not
            // require verification gets no label.
            val isVerificationRequired = subscriptionModel.user?.requiresVerification == true
            val isAlreadyVerified = subscriptionModel.user?.verified == true
            val isVerifiedLabelVisible = isVerificationRequired && isAlreadyVerified
            binding.businessClubIcon.isVisible =
                subscriptionModel.isBusinessClub() && subscriptionModel.isUserVerifiedStatusValid()
            binding.verifiedLabel.isVisible = isVerifiedLabelVisible
            configureBottomOptions(subscriptionModel, onCardActionClicked)

        } else {
            configureNoSubscription(onCardActionClicked)
        }
        // The setting is read as a string, with "false" passed along with the key; only a
        // case-insensitive "true" enables the option.
        val beingInAFamilyShowCond = TPI18nManager.getI18nInstance(context).resolveSetting(
            "false",
            R.string.show_membership_be_part_of_a_family_i18n
        )
        val isBePartOfFamilyEnabled = beingInAFamilyShowCond.equals("true", ignoreCase = true)
        binding.bePartOfFamilyOption.isVisible = !isInFamily && isBePartOfFamilyEnabled
        // The listener is attached even when the option is hidden, and it sends BE_PART_OF_FAMILY
        // directly instead of reading an action field.
        binding.bePartOfFamilyOption.setOnClickListener {
            onCardActionClicked.invoke(MembershipCardAction.BE_PART_OF_FAMILY)
        }
        handleNameMargin()
    }

    /**
     * Chooses the two card buttons for a related person. Outside a family, both buttons are
     * hidden. With a verified relationship and a valid status, the options are "create membership"
     * (only if the subscription can upgrade to member) and "exclude". With a verified relationship
     * but an invalid status, they are "validate ID" and "exclude". With an unverified
     * relationship, they are "accept" and "decline", whatever the status.
     */
    private fun configureCardOptions(
        subscriptionRelationship: SubscriptionRelationshipModel,
        isInFamily: Boolean,
        onCardActionClicked: (MembershipCardAction) -> Unit
    ) {
        // The primary and secondary bottom buttons belong to the user's own card, so they are
        // hidden on a family card.
        binding.primaryOption.isVisible = false
        binding.secondaryOption.isVisible = false
        binding.positiveCardOption.isVisible = isInFamily
        binding.negativeCardOption.isVisible = isInFamily
        // Returning here means no listeners are set on the hidden buttons.
        if (!isInFamily) return
        // A null subscription returns after the visibility above is set, without changing texts,
        // actions or listeners.
        val subscription = subscriptionRelationship.subscription ?: return
        val relationship = subscriptionRelationship.relationship
        val isVerified = relationship.verified
        val isUserVerifiedStatusValid = subscription.isUserVerifiedStatusValid()
        if (isVerified && isUserVerifiedStatusValid) {
            if (subscription.canUpgradeToMember()) {
                cardPositiveAction = MembershipCardAction.CREATE_MEMBERSHIP
                binding.positiveCardOption.setText(R.string.membership_card_create_membership)
            } else {
                binding.positiveCardOption.isVisible = false
            }

            cardNegativeAction = MembershipCardAction.EXCLUDE
            binding.negativeCardOption.setText(R.string.membership_card_family_exclude)
        } else {
            // This is reached when the relationship is unverified or the status is invalid. Only
            // the case of a verified relationship with an invalid status asks for ID validation.
            if (isVerified && !isUserVerifiedStatusValid) {
                binding.positiveCardOption.setText(R.string.membership_card_validate_id_card)
                binding.negativeCardOption.setText(R.string.membership_card_family_exclude)
                cardPositiveAction = MembershipCardAction.VALIDATE_ID
                cardNegativeAction = MembershipCardAction.EXCLUDE
            } else {
                binding.positiveCardOption.setText(R.string.membership_card_family_accept)
                binding.negativeCardOption.setText(R.string.membership_card_family_decline)
                cardPositiveAction = MembershipCardAction.ACCEPT
                cardNegativeAction = MembershipCardAction.DECLINE
            }
        }

        // The lambdas read the fields when clicked, so later reconfiguration changes what an
        // existing listener sends.
        binding.positiveCardOption.setOnClickListener {
            onCardActionClicked.invoke(cardPositiveAction)
        }

        binding.negativeCardOption.setOnClickListener {
            onCardActionClicked.invoke(cardNegativeAction)
        }
    }

    /**
     * Picks between the pending badge and the family role badge. Pending appears when, in a
     * family, the status is invalid or the relationship is unverified, or when, outside a family,
     * the relationship is unverified. For example, outside a family with a verified relationship
     * and isParent true, the orange owner badge is shown. In the final branch only the role label
     * is hidden and pendingLabel keeps its current state.
     */
    private fun handleLabelText(
        subscriptionRelationship: SubscriptionRelationshipModel,
        isInFamily: Boolean
    ) {
        val subscription = subscriptionRelationship.subscription
        val relationship = subscriptionRelationship.relationship
        val userRelation = relationship.verified
        // A null subscription counts as an invalid status here.
        val isUserVerifiedStatusValid = subscription?.isUserVerifiedStatusValid() == true
        if ((isInFamily && (!isUserVerifiedStatusValid || !userRelation)) || (!isInFamily && !userRelation)) {
            binding.familyRoleLabel.isVisible = false
            binding.pendingLabel.isVisible = true
        } else if (!isInFamily) {
            binding.pendingLabel.isVisible = false
            binding.familyRoleLabel.apply {
                isVisible = true
                if (relationship.isParent) {
                    setBackgroundResource(R.drawable.background_round_3dp_orange)
                    setTextColor(ContextCompat.getColor(context, R.color.white))
                    setText(R.string.subscription_relationship_family_owner)
                } else {
                    setBackgroundResource(R.drawable.background_round_3dp_white)
                    setTextColor(ContextCompat.getColor(context, R.color.black))
                    setText(R.string.subscription_relationship_family_member)
                }
            }
        } else {
            binding.familyRoleLabel.isVisible = false
        }
    }

    /**
     * Sets up the own-card bottom buttons from two flags. If the user is unverified and can
     * upgrade, both buttons show: "validate ID" and an upgrade. If verified and unable to upgrade,
     * both are hidden. If unverified and unable to upgrade, only "validate ID" shows. If verified
     * and able to upgrade, only an upgrade shows. The upgrade is "create membership" for a regular
     * fan and "upgrade to abonado" otherwise.
     */
    private fun configureBottomOptions(
        subscriptionModel: SubscriptionModel,
        onCardActionClicked: (MembershipCardAction) -> Unit
    ) {
        binding.positiveCardOption.isVisible = false
        binding.negativeCardOption.isVisible = false

        // Verification status is computed once, so the visibility rules and the text branches
        // below agree.
        val isUserVerified = subscriptionModel.isUserVerifiedStatusValid()

        binding.primaryOption.setOnClickListener {
            onCardActionClicked.invoke(bottomPrimaryAction)
        }

        binding.secondaryOption.setOnClickListener {
            onCardActionClicked.invoke(bottomSecondaryAction)
        }

        // For example, verified=false and canUpgrade=false gives primary visible and secondary
        // hidden, which falls to the last branch and sets "validate ID".
        binding.primaryOption.isVisible = !isUserVerified || subscriptionModel.canUpgrade()
        binding.secondaryOption.isVisible = !isUserVerified && subscriptionModel.canUpgrade()

        if (!isUserVerified && subscriptionModel.canUpgrade()) {
            binding.primaryOption.setText(R.string.membership_card_validate_id_card)
            bottomPrimaryAction = MembershipCardAction.VALIDATE_ID

            // The action field is assigned inside the expression that picks the string resource,
            // so the label and the action always change together.
            binding.secondaryOption.setText(
                if (subscriptionModel.isRegularFan()) {
                    bottomSecondaryAction = MembershipCardAction.CREATE_MEMBERSHIP
                    R.string.membership_card_upgrade_member
                } else {
                    bottomSecondaryAction = MembershipCardAction.UPGRADE_TO_ABONADO
                    R.string.membership_card_upgrade_abonado
                }
            )
        } else if (isUserVerified && !subscriptionModel.canUpgrade()) {
            // Do nothing and hide bottom option
        } else {
            binding.primaryOption.setText(
                if (!isUserVerified) {
                    bottomPrimaryAction = MembershipCardAction.VALIDATE_ID
                    R.string.membership_card_validate_id_card
                } else {
                    if (subscriptionModel.isRegularFan()) {
                        bottomPrimaryAction = MembershipCardAction.CREATE_MEMBERSHIP
                        R.string.membership_card_upgrade_member
                    } else {
                        bottomPrimaryAction = MembershipCardAction.UPGRADE_TO_ABONADO
                        R.string.membership_card_upgrade_abonado
                    }
                }
            )
        }
    }

    /**
     * Resets the name's end margin to match its start margin. When the role label is visible, the
     * end margin is widened by the label's width so the name does not run under it. The width is
     * read inside post so it is taken after the label has been laid out; for example, a start
     * margin of 16 and a label width of 80 give an end margin of 96. The same params object is
     * changed and then reassigned, so the change takes effect.
     */
    private fun handleNameMargin() {
        val marginLayoutParams = binding.cardName.layoutParams as ViewGroup.MarginLayoutParams
        marginLayoutParams.marginEnd = marginLayoutParams.marginStart
        if (binding.familyRoleLabel.isVisible) {
            binding.familyRoleLabel.post {
                marginLayoutParams.marginEnd = marginLayoutParams.marginStart + binding.familyRoleLabel.width
                binding.cardName.layoutParams = marginLayoutParams
            }
        } else {
            binding.cardName.layoutParams = marginLayoutParams
        }
    }

    /**
     * Switches to the "no card" layout: it hides every detail, price and action view except the
     * primary button. That button sends CREATE_MEMBERSHIP directly rather than through
     * bottomPrimaryAction.
     */
    private fun configureNoSubscription(onCardActionClicked: (MembershipCardAction) -> Unit) {
        binding.noMembershipGroup.isVisible = true
        binding.exclusiveImage.isVisible = true
        binding.exclusiveLabel.isVisible = true
        binding.cardType.isVisible = false
        binding.businessClubIcon.isVisible = false
        binding.numberEmailLabel.isVisible = false
        binding.cardMembershipNumberEmail.isVisible = false
        binding.idLabel.isVisible = false
        binding.cardMembershipId.isVisible = false
        binding.validDateLabel.isVisible = false
        binding.validDate.isVisible = false
        binding.negativeCardOption.isVisible = false
        binding.positiveCardOption.isVisible = false
        binding.priceText.isVisible = false
        binding.annualPaymentLabel.isVisible = false
        binding.verifiedLabel.isVisible = false
        binding.secondaryOption.isVisible = false

        binding.cardName.text = context.getString(R.string.membership_no_card_title)

        binding.primaryOption.apply {
            isVisible = true
            text = context.getString(R.string.membership_no_card_become_a_member)
            setOnClickListener {
                onCardActionClicked.invoke(MembershipCardAction.CREATE_MEMBERSHIP)
            }
        }
    }

    /**
     * Writes the texts for a related person's card. In a family, it shows the subscription type,
     * number or email, ID, validity date and price. Outside a family, only the name and email are
     * shown, and the detail, price and divider views are hidden.
     */
    private fun configureFamilySubscriberTexts(
        subscriptionModel: SubscriptionModel,
        isInFamily: Boolean
    ) {
        binding.cardName.text = subscriptionModel.user?.name ?: ""
        if (isInFamily) {
            binding.cardType.isVisible = true
            highlightText(binding.cardType, subscriptionModel.getSubscriptionType().titleRes, R.font.bebasneue_bold)
            // Regular fans show their email in place of a membership number, and their ID and
            // validity rows are hidden.
            val isSubscriptionVisible = subscriptionModel.isRegularFan()
            val subscriptionText = if (isSubscriptionVisible) {
                subscriptionModel.user?.email ?: ""
            } else {
                subscriptionModel.details?.currentNumber ?: ""
            }
            binding.cardMembershipNumberEmail.text = subscriptionText
            binding.idLabel.isVisible = !isSubscriptionVisible
            binding.cardMembershipId.isVisible = !isSubscriptionVisible
            binding.validDateLabel.isVisible = !isSubscriptionVisible
            binding.validDate.isVisible = !isSubscriptionVisible
            // The ID and date texts are written even when their rows are hidden, so the values are
            // already there if the rows are shown.
            binding.cardMembershipId.text = subscriptionModel.details?.personId ?: ""
            binding.validDate.text = subscriptionModel.expirationDate.convertToMembershipValidDateFormat()
            when {
                subscriptionModel.isAbonado() -> {
                    binding.numberEmailLabel.text = context.getString(R.string.membership_card_label_abonado_number)
                    binding.idLabel.text = context.getString(R.string.membership_card_label_abonado_id)
                }
                subscriptionModel.isMember() -> {
                    binding.numberEmailLabel.text = context.getString(R.string.membership_card_label_member_number)
                    binding.idLabel.text = context.getString(R.string.membership_card_label_member_id)
                }
                else -> {
                    binding.numberEmailLabel.text = context.getString(R.string.login_input_box_email_hint)
                }
            }
            with(binding) {
                annualPaymentLabel.isVisible = false
                priceText.isVisible = true
                familyRoleLabel.isVisible = false
            }

            // The end margin is reset here because the role label is hidden just above;
            // handleNameMargin applies the same rule again later.
            val marginLayoutParams = binding.cardName.layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.marginEnd = marginLayoutParams.marginStart
            binding.cardName.layoutParams = marginLayoutParams
            // The price comes from a numeric string. A value of "0" shows the regular-fan default
            // text. "25.0" is a whole number (25.0 % 1 == 0), so it is formatted as "25". "12.5"
            // is passed through unchanged. A null or blank value shows the abonado default text. A
            // non-numeric string makes toFloat throw.
            binding.priceText.text = subscriptionModel.value.let { value ->
                if (!value.isNullOrBlank()) {
                    if (value.toFloat() == 0f) {
                        context.getString(R.string.membership_subscription_default_value_regular_fan)
                    } else {
                        val isInteger = value.toFloat() % 1 == 0f
                        val stringValue = if (isInteger) {
                            String.format("%.0f", value.toFloat())
                        } else {
                            String.format("%s", value)
                        }
                        context.getString(R.string.free_seat_balance_placeholder, stringValue)
                    }
                } else {
                    context.getString(R.string.membership_subscription_default_value_abonado)
                }
            }
        } else {
            // Outside a family, the card is reduced to the name plus the email row, and the
            // dividers are hidden along with the price and detail rows.
            binding.cardType.isVisible = false
            binding.numberEmailLabel.isVisible = true
            binding.numberEmailLabel.text = context.getString(R.string.login_input_box_email_hint)
            binding.cardMembershipNumberEmail.isVisible = true
            binding.cardMembershipNumberEmail.text = subscriptionModel.user?.email ?: ""
            binding.idLabel.isVisible = false
            binding.cardMembershipId.isVisible = false
            binding.validDateLabel.isVisible = false
            binding.validDate.isVisible = false
            binding.annualPaymentLabel.isVisible = false
            binding.annualPaymentPayer.isVisible = false
            binding.priceText.isVisible = false
            binding.leftDivider.isVisible = false
            binding.rightDivider.isVisible = false
            binding.divider.isVisible = false
        }
    }

    /**
     * Writes the texts for the user's own card. This uses the same number, email, ID and date
     * rules as the family card, plus a "paid by" line when a family owner pays.
     */
    private fun configureMySubscriptionCardTexts(
        subscriptionModel: SubscriptionModel,
        familyOwner: SubscriptionUserModel?
    ) {
        binding.cardName.text = subscriptionModel.user?.name
        binding.cardType.isVisible = true
        binding.numberEmailLabel.isVisible = true
        binding.cardMembershipNumberEmail.isVisible = true
        highlightText(binding.cardType, subscriptionModel.getSubscriptionType().titleRes, R.font.bebasneue_bold)

        // True means a regular fan, whose email replaces the number and whose ID and validity rows
        // are hidden.
        val isSubscriptionVisible = subscriptionModel.isRegularFan()
        val subscriptionText = if (isSubscriptionVisible) {
            subscriptionModel.user?.email ?: ""
        } else {
            subscriptionModel.details?.currentNumber ?: ""
        }
        binding.cardMembershipNumberEmail.text = subscriptionText
        binding.idLabel.isVisible = !isSubscriptionVisible
        binding.cardMembershipId.isVisible = !isSubscriptionVisible
        binding.validDateLabel.isVisible = !isSubscriptionVisible
        binding.validDate.isVisible = !isSubscriptionVisible
        binding.cardMembershipId.text = subscriptionModel.details?.personId ?: ""
        binding.validDate.text = subscriptionModel.expirationDate.convertToMembershipValidDateFormat()

        // Only abonado and member subscriptions set idLabel's text; the other branch changes just
        // the number/email label.
        when {
            subscriptionModel.isAbonado() -> {
                binding.numberEmailLabel.text = context.getString(R.string.membership_card_label_abonado_number)
                binding.idLabel.text = context.getString(R.string.membership_card_label_abonado_id)
            }
            subscriptionModel.isMember() -> {
                binding.numberEmailLabel.text = context.getString(R.string.membership_card_label_member_number)
                binding.idLabel.text = context.getString(R.string.membership_card_label_member_id)
            }
            else -> {
                binding.numberEmailLabel.text = context.getString(R.string.login_input_box_email_hint)
            }
        }
        with(binding) {
            binding.familyRoleLabel.isVisible = false
            // For example, a member whose familyOwner is set sees "paid by" with the owner's name
            // in place of the price and annual-payment label. A regular fan, or anyone without an
            // owner, sees the price instead.
            val isTextForAnnualPaymentVisible = familyOwner != null && !subscriptionModel.isRegularFan()
            annualPaymentLabel.isVisible = !isTextForAnnualPaymentVisible
            priceText.isVisible = !isTextForAnnualPaymentVisible
            annualPaymentPayer.isVisible = isTextForAnnualPaymentVisible
            // This is called even when the payer line is hidden; with a null owner, an empty name
            // follows the space.
            appendTextWithColor(
                annualPaymentPayer,
                context.getString(R.string.subscription_relationship_subscription_paid),
                R.color.black_40,
                " ${familyOwner?.name ?: ""}"
            )
        }
        // Uses the same price formatting as the family card: "0" gives the regular-fan text, whole
        // numbers lose their decimals, other numbers stay as written, and null or blank gives the
        // abonado text.
        binding.priceText.text = subscriptionModel.value.let { value ->
            if (!value.isNullOrBlank()) {
                if (value.toFloat() == 0f) {
                    context.getString(R.string.membership_subscription_default_value_regular_fan)
                } else {
                    val isInteger = value.toFloat() % 1 == 0f
                    val stringValue = if (isInteger) {
                        String.format("%.0f", value.toFloat())
                    } else {
                        String.format("%s", value)
                    }
                    context.getString(R.string.free_seat_balance_placeholder, stringValue)
                }
            } else {
                context.getString(R.string.membership_subscription_default_value_abonado)
            }
        }
    }
}
