/*
 * Fills an inflated membership card with either the signed-in user's own subscription or a family
 * member's subscription, and reports button taps to the caller as membership card actions. Each
 * public entry point toggles the visibility of many shared child views, sets their texts, and
 * picks which action each button reports. It ends by adjusting the name's end margin. The same
 * view can be configured again, so each path sets the visibility of the views it relies on instead
 * of trusting the layout defaults. Click listeners read the mutable action fields when tapped, so
 * the most recent configuration decides what is reported.
 */
package es.dravafen.android.app.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import es.dravafen.android.Globals
import es.dravafen.android.Globals.Companion.MembershipCardAction.ACCEPT
import es.dravafen.android.Globals.Companion.MembershipCardAction.CREATE_MEMBERSHIP
import es.dravafen.android.Globals.Companion.MembershipCardAction.DECLINE
import es.dravafen.android.Globals.Companion.MembershipCardAction.EXCLUDE
import es.dravafen.android.Globals.Companion.MembershipCardAction.UPGRADE_TO_ABONADO
import es.dravafen.android.Globals.Companion.MembershipCardAction.VALIDATE_ID
import es.dravafen.android.app.R
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.SubscriptionRelationshipModel
import es.dravafen.android.dao.model.SubscriptionUserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils.appendTextWithColor
import es.dravafen.android.util.tools.ExtensionUtils.convertToMembershipValidDateFormat
import es.dravafen.android.util.tools.ExtensionUtils.highlightText
import es.dravafen.android.util.views.VCFTextView

class MySubscriptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Action reported by the top positive card button; listeners read it at tap time, so this
     * default applies only until configureCardOptions assigns a case.
     */
    private var cardPositiveAction: Globals.Companion.MembershipCardAction = VALIDATE_ID
    /**
     * Action reported by the top negative card button, assigned together with cardPositiveAction
     * in configureCardOptions.
     */
    private var cardNegativeAction = EXCLUDE
    /**
     * Action reported by the bottom primary button, assigned by configureBottomOptions before the
     * button becomes visible.
     */
    private var bottomPrimaryAction = UPGRADE_TO_ABONADO
    /**
     * Action reported by the bottom secondary button; only the case that shows both bottom buttons
     * assigns it.
     */
    private var bottomSecondaryAction = EXCLUDE

    init {
        // Attaching to this view makes the layout's children direct descendants, which every
        // findViewById call below depends on.
        LayoutInflater.from(context).inflate(R.layout.view_my_subscription, this, true)
    }

    /**
     * A null subscription shows the no-card state that offers only membership creation. Otherwise
     * it shows the card details and the bottom upgrade or validate options. In both cases the
     * be-part-of-a-family option is shown only when the caller reports no active membership and
     * the setting is enabled.
     */
    fun configureMySubscriptionCard(
        subscriptionModel: SubscriptionModel?,
        subscriptionUser: SubscriptionUserModel?,
        hasActiveMembershipOrSub: Boolean,
        onCardActionClicked: (Globals.Companion.MembershipCardAction) -> Unit
    ) {
        // The inactive family path hides these dividers, so they are shown again here for a view
        // that is reused.
        findViewById<ImageView>(R.id.leftDivider).isVisible = true
        findViewById<ImageView>(R.id.rightDivider).isVisible = true
        findViewById<ImageView>(R.id.divider).isVisible = true
        subscriptionModel?.let {
            findViewById<Group>(R.id.noMembershipGroup).isVisible = false
            findViewById<ImageView>(R.id.exclusiveImage).isVisible = false
            findViewById<TextView>(R.id.exclusiveLabel).isVisible = false
            configureMySubscriptionCardTexts(it, subscriptionUser)
            // Missing user data counts as not requiring verification; the == true comparisons turn
            // null into false.
            val verificationRequired = subscriptionModel.user?.requiresVerification == true
            // Verified alone is not enough: with verified true but requiresVerification false, the
            // verified label stays hidden.
            val subscriptionUserVerified = subscriptionModel.user?.verified == true && verificationRequired
            // The business club icon needs both the business club type and a valid verified
            // status.
            findViewById<ImageView>(R.id.businessClubIcon).isVisible =
                it.isBusinessClub() && it.isUserVerifiedStatusValid()
            findViewById<TextView>(R.id.verifiedLabel).isVisible = subscriptionUserVerified
            // Runs after the texts so the bottom buttons reflect the same subscription; it also
            // hides the top card buttons used by family cards.
            configureBottomOptions(it, onCardActionClicked)
        } ?: run {
            // The run block runs only when subscriptionModel is null, because the let lambda does
            // not return null in this code.
            configureNoSubscription(onCardActionClicked)
        }
        // checks should show part of family option
        val shouldShowBePartOfAFamily = TPI18nManager.getI18nInstance(context)
            .resolveSetting("false", R.string.show_membership_be_part_of_a_family_i18n)
            .equals("true", ignoreCase = true)
        findViewById<VCFTextView>(R.id.bePartOfFamilyOption).isVisible =
            !hasActiveMembershipOrSub && shouldShowBePartOfAFamily
        // The listener is attached even when the option is hidden, so it is ready if visibility
        // changes.
        findViewById<VCFTextView>(R.id.bePartOfFamilyOption).setOnClickListener {
            onCardActionClicked(Globals.Companion.MembershipCardAction.BE_PART_OF_FAMILY)
        }
        // Must run last because it reads familyRoleLabel visibility, which
        // configureMySubscriptionCardTexts sets to hidden for subscriptions.
        handleNameMargin()
    }

    /**
     * Hides every detail row and both top buttons, and leaves a single primary button labelled to
     * become a member.
     */
    private fun configureNoSubscription(onCardActionClicked: (Globals.Companion.MembershipCardAction) -> Unit) {
        findViewById<Group>(R.id.noMembershipGroup).isVisible = true
        findViewById<ImageView>(R.id.exclusiveImage).isVisible = true
        findViewById<TextView>(R.id.exclusiveLabel).isVisible = true
        findViewById<TextView>(R.id.cardType).isVisible = false
        findViewById<ImageView>(R.id.businessClubIcon).isVisible = false
        findViewById<TextView>(R.id.numberEmailLabel).isVisible = false
        findViewById<TextView>(R.id.cardMembershipNumberEmail).isVisible = false
        findViewById<TextView>(R.id.idLabel).isVisible = false
        findViewById<TextView>(R.id.cardMembershipId).isVisible = false
        findViewById<TextView>(R.id.validDateLabel).isVisible = false
        findViewById<TextView>(R.id.validDate).isVisible = false
        findViewById<TextView>(R.id.negativeCardOption).isVisible = false
        findViewById<TextView>(R.id.positiveCardOption).isVisible = false
        findViewById<TextView>(R.id.priceText).isVisible = false
        findViewById<TextView>(R.id.annualPaymentLabel).isVisible = false
        findViewById<TextView>(R.id.verifiedLabel).isVisible = false
        findViewById<VCFTextView>(R.id.secondaryOption).isVisible = false
        findViewById<VCFTextView>(R.id.primaryOption).isVisible = true
        findViewById<TextView>(R.id.cardName).text = context.getString(R.string.membership_no_card_title)
        findViewById<VCFTextView>(R.id.primaryOption).text = context.getString(R.string.membership_no_card_become_a_member)
        // This listener reports CREATE_MEMBERSHIP directly rather than bottomPrimaryAction;
        // configureBottomOptions replaces it when a subscription is configured later.
        findViewById<VCFTextView>(R.id.primaryOption).setOnClickListener {
            onCardActionClicked(Globals.Companion.MembershipCardAction.CREATE_MEMBERSHIP)
        }
    }

    /**
     * Fills the name, type, number or email, id, validity and price rows for the user's own card.
     */
    private fun configureMySubscriptionCardTexts(
        subscriptionModel: SubscriptionModel,
        subscriptionUser: SubscriptionUserModel?
    ) {
        findViewById<TextView>(R.id.cardName).text = subscriptionModel.user?.name
        findViewById<TextView>(R.id.cardType).isVisible = true
        findViewById<TextView>(R.id.numberEmailLabel).isVisible = true
        findViewById<TextView>(R.id.cardMembershipNumberEmail).isVisible = true
        findViewById<TextView>(R.id.cardType).highlightText(
            subscriptionModel.subscriptionType.titleRes,
            R.font.bebasneue_bold
        )
        // Regular fans are identified by email and have no id or validity rows; other types show
        // their current number, person id and expiry date.
        val regularFan = subscriptionModel.isRegularFan()
        findViewById<TextView>(R.id.cardMembershipNumberEmail).text = if (regularFan) {
            subscriptionModel.user?.email.orEmpty()
        } else {
            subscriptionModel.details?.currentNumber.orEmpty()
        }
        findViewById<TextView>(R.id.idLabel).isVisible = !regularFan
        findViewById<TextView>(R.id.cardMembershipId).isVisible = !regularFan
        findViewById<TextView>(R.id.validDateLabel).isVisible = !regularFan
        findViewById<TextView>(R.id.validDate).isVisible = !regularFan
        findViewById<TextView>(R.id.cardMembershipId).text = subscriptionModel.details?.personId.orEmpty()
        findViewById<TextView>(R.id.validDate).text =
            subscriptionModel.expirationDate.convertToMembershipValidDateFormat()

        // Abonado and member get their own number and id labels; any other type is labelled as
        // email, matching the email shown for regular fans.
        when {
            subscriptionModel.isAbonado() -> {
                findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.membership_card_label_abonado_number)
                findViewById<TextView>(R.id.idLabel).text = context.getString(R.string.membership_card_label_abonado_id)
            }
            subscriptionModel.isMember() -> {
                findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.membership_card_label_member_number)
                findViewById<TextView>(R.id.idLabel).text = context.getString(R.string.membership_card_label_member_id)
            }
            else -> {
                findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.login_input_box_email_hint)
            }
        }
        // Own cards never show a family role, which also keeps handleNameMargin from adding label
        // width.
        findViewById<TextView>(R.id.familyRoleLabel).isVisible = false
        // the payer replaces the price when a payer is given for a non regular fan subscription
        val showPaymentInfo = subscriptionUser != null && !subscriptionModel.isRegularFan()
        findViewById<TextView>(R.id.annualPaymentLabel).isVisible = !showPaymentInfo
        findViewById<TextView>(R.id.priceText).isVisible = !showPaymentInfo
        findViewById<TextView>(R.id.annualPaymentPayer).isVisible = showPaymentInfo
        // The payer text is built even when the row is hidden; a null payer name leaves only the
        // leading space after the paid text.
        findViewById<TextView>(R.id.annualPaymentPayer).appendTextWithColor(
            context.getString(R.string.subscription_relationship_subscription_paid),
            R.color.black_40,
            " ${subscriptionUser?.name.orEmpty()}"
        )
        // Example: a null or blank value shows the abonado default text, "0" shows the regular fan
        // default, "12.5" has a fraction so it is shown as given, and "30.00" parses to 30.0 and
        // prints as "30". A value that is not numeric makes toFloat throw NumberFormatException.
        findViewById<TextView>(R.id.priceText).text = if (!subscriptionModel.value.isNullOrBlank()) {
            if (subscriptionModel.value!!.toFloat() == 0f) {
                context.getString(R.string.membership_subscription_default_value_regular_fan)
            } else {
                context.getString(
                    R.string.free_seat_balance_placeholder,
                    // whole amounts are shown without decimals
                    if (subscriptionModel.value!!.toFloat() % 1f != 0f) {
                        String.format("%s", subscriptionModel.value)
                    } else {
                        // Formatting with "%.0f" drops trailing zeros such as those in "30.00",
                        // which the unformatted "%s" branch would keep.
                        String.format("%.0f", subscriptionModel.value!!.toFloat())
                    }
                )
            }
        } else {
            context.getString(R.string.membership_subscription_default_value_abonado)
        }
    }

    /**
     * When the relationship has no subscription, only the no-membership views are hidden and every
     * other view keeps its previous state. Otherwise texts, role or pending labels, top card
     * buttons and the name margin are set in that order, with the margin last because it depends
     * on the label visibility.
     */
    fun configureFamilySubscriberCard(
        subscriptionRelationship: SubscriptionRelationshipModel,
        hasActiveMembershipOrSub: Boolean,
        onCardActionClicked: (Globals.Companion.MembershipCardAction) -> Unit
    ) {
        findViewById<Group>(R.id.noMembershipGroup).isVisible = false
        findViewById<ImageView>(R.id.exclusiveImage).isVisible = false
        findViewById<TextView>(R.id.exclusiveLabel).isVisible = false
        subscriptionRelationship.subscription?.let {
            // Read here for the business club icon; handleLabelText and configureCardOptions read
            // the same flag again themselves.
            val relationshipVerified = subscriptionRelationship.relationship.verified
            // Name
            configureFamilySubscriberTexts(it, hasActiveMembershipOrSub)
            // Be part of a family
            findViewById<VCFTextView>(R.id.bePartOfFamilyOption).isVisible = false
            // Unlike the own card, the icon also requires a verified relationship: a business club
            // member with a valid status but an unaccepted relationship shows no icon.
            findViewById<ImageView>(R.id.businessClubIcon).isVisible =
                it.isBusinessClub() && relationshipVerified && it.isUserVerifiedStatusValid()
            // Labels
            handleLabelText(subscriptionRelationship, hasActiveMembershipOrSub)
            // Options
            configureCardOptions(subscriptionRelationship, hasActiveMembershipOrSub, onCardActionClicked)
            // Name Margin
            handleNameMargin()
        }
    }

    /**
     * With an active membership this shows the full details, like the own card, but with the price
     * row shown and no payer row. Without one it shows only the name and email and hides the price
     * area and dividers.
     */
    private fun configureFamilySubscriberTexts(
        subscriptionModel: SubscriptionModel,
        hasActiveMembershipOrSub: Boolean
    ) {
        findViewById<TextView>(R.id.cardName).text = subscriptionModel.user?.name.orEmpty()

        if (hasActiveMembershipOrSub) {
            findViewById<TextView>(R.id.cardType).isVisible = true
            findViewById<TextView>(R.id.cardType).highlightText(
                subscriptionModel.subscriptionType.titleRes,
                R.font.bebasneue_bold
            )

            val regularFan = subscriptionModel.isRegularFan()
            findViewById<TextView>(R.id.cardMembershipNumberEmail).text = if (regularFan) {
                subscriptionModel.user?.email.orEmpty()
            } else {
                subscriptionModel.details?.currentNumber.orEmpty()
            }
            findViewById<TextView>(R.id.idLabel).isVisible = !regularFan
            findViewById<TextView>(R.id.cardMembershipId).isVisible = !regularFan
            findViewById<TextView>(R.id.validDateLabel).isVisible = !regularFan
            findViewById<TextView>(R.id.validDate).isVisible = !regularFan

            findViewById<TextView>(R.id.cardMembershipId).text = subscriptionModel.details?.personId.orEmpty()
            findViewById<TextView>(R.id.validDate).text =
                subscriptionModel.expirationDate.convertToMembershipValidDateFormat()

            when {
                subscriptionModel.isAbonado() -> {
                    findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.membership_card_label_abonado_number)
                    findViewById<TextView>(R.id.idLabel).text = context.getString(R.string.membership_card_label_abonado_id)
                }
                subscriptionModel.isMember() -> {
                    findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.membership_card_label_member_number)
                    findViewById<TextView>(R.id.idLabel).text = context.getString(R.string.membership_card_label_member_id)
                }
                else -> {
                    findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.login_input_box_email_hint)
                }
            }
            findViewById<TextView>(R.id.annualPaymentLabel).isVisible = false
            findViewById<TextView>(R.id.priceText).isVisible = true
            findViewById<ImageView>(R.id.leftDivider).isVisible = true
            findViewById<ImageView>(R.id.rightDivider).isVisible = true
            findViewById<ImageView>(R.id.divider).isVisible = true
            findViewById<TextView>(R.id.familyRoleLabel).isVisible = false
            (findViewById<TextView>(R.id.cardName).layoutParams as ViewGroup.MarginLayoutParams).run {
                marginEnd = marginStart
                findViewById<TextView>(R.id.cardName).layoutParams = this
            }
            findViewById<TextView>(R.id.priceText).text = if (!subscriptionModel.value.isNullOrBlank()) {
                if (subscriptionModel.value!!.toFloat() == 0f) {
                    context.getString(R.string.membership_subscription_default_value_regular_fan)
                } else {
                    context.getString(
                        R.string.free_seat_balance_placeholder,
                        // whole amounts are shown without decimals
                        if (subscriptionModel.value!!.toFloat() % 1f != 0f) {
                            String.format("%s", subscriptionModel.value)
                        } else {
                            String.format("%.0f", subscriptionModel.value!!.toFloat())
                        }
                    )
                }
            } else {
                context.getString(R.string.membership_subscription_default_value_abonado)
            }
        } else {
            // Without an active membership only the email identifies the family member, whatever
            // the subscription type.
            findViewById<TextView>(R.id.cardType).isVisible = false
            findViewById<TextView>(R.id.numberEmailLabel).isVisible = true
            findViewById<TextView>(R.id.numberEmailLabel).text = context.getString(R.string.login_input_box_email_hint)
            findViewById<TextView>(R.id.cardMembershipNumberEmail).isVisible = true
            findViewById<TextView>(R.id.cardMembershipNumberEmail).text = subscriptionModel.user?.email.orEmpty()
            findViewById<TextView>(R.id.idLabel).isVisible = false
            findViewById<TextView>(R.id.cardMembershipId).isVisible = false
            findViewById<TextView>(R.id.validDateLabel).isVisible = false
            findViewById<TextView>(R.id.validDate).isVisible = false
            findViewById<TextView>(R.id.annualPaymentLabel).isVisible = false
            findViewById<TextView>(R.id.annualPaymentPayer).isVisible = false
            findViewById<TextView>(R.id.priceText).isVisible = false
            // The other card paths make the dividers visible again after this branch has hidden
            // them.
            findViewById<ImageView>(R.id.leftDivider).isVisible = false
            findViewById<ImageView>(R.id.rightDivider).isVisible = false
            findViewById<ImageView>(R.id.divider).isVisible = false
        }
    }

    /**
     * The bottom options are always hidden here. The top pair is shown only with an active
     * membership, and the case below decides the labels and actions.
     */
    private fun configureCardOptions(
        subscriptionRelationshipModel: SubscriptionRelationshipModel,
        hasActiveMembershipOrSub: Boolean,
        onCardActionClicked: (Globals.Companion.MembershipCardAction) -> Unit
    ) {
        findViewById<VCFTextView>(R.id.primaryOption).isVisible = false
        findViewById<VCFTextView>(R.id.secondaryOption).isVisible = false
        findViewById<TextView>(R.id.positiveCardOption).isVisible = hasActiveMembershipOrSub
        findViewById<TextView>(R.id.negativeCardOption).isVisible = hasActiveMembershipOrSub
        // Returning early leaves the previous listeners and action fields in place, but both
        // buttons are already hidden so they cannot be tapped.
        if (!hasActiveMembershipOrSub) return
        subscriptionRelationshipModel.subscription?.let {
            val relationshipVerified = subscriptionRelationshipModel.relationship.verified
            val userVerified = it.isUserVerifiedStatusValid()

            // Example: relationship verified but user status not valid gives VALIDATE_ID and
            // EXCLUDE; an unverified relationship gives ACCEPT and DECLINE whatever the user
            // status.
            when {
                relationshipVerified && userVerified -> {
                    // When both are verified and no upgrade is possible, only the exclude button
                    // remains; cardPositiveAction keeps its earlier value, but its button is
                    // hidden.
                    if (it.canUpgradeToMember()) {
                        cardPositiveAction = CREATE_MEMBERSHIP
                        findViewById<TextView>(R.id.positiveCardOption).setText(R.string.membership_card_create_membership)
                    } else {
                        findViewById<TextView>(R.id.positiveCardOption).isVisible = false
                    }
                    cardNegativeAction = EXCLUDE
                    findViewById<TextView>(R.id.negativeCardOption).setText(R.string.membership_card_family_exclude)
                }
                relationshipVerified && !userVerified -> {
                    findViewById<TextView>(R.id.positiveCardOption).setText(R.string.membership_card_validate_id_card)
                    findViewById<TextView>(R.id.negativeCardOption).setText(R.string.membership_card_family_exclude)
                    cardPositiveAction = VALIDATE_ID
                    cardNegativeAction = EXCLUDE
                }
                else -> {
                    findViewById<TextView>(R.id.positiveCardOption).setText(R.string.membership_card_family_accept)
                    findViewById<TextView>(R.id.negativeCardOption).setText(R.string.membership_card_family_decline)
                    cardPositiveAction = ACCEPT
                    cardNegativeAction = DECLINE
                }
            }
            // Listeners read the fields when tapped, not when attached, so the assignments above
            // take effect.
            findViewById<TextView>(R.id.positiveCardOption).setOnClickListener {
                onCardActionClicked(cardPositiveAction)
            }
            findViewById<TextView>(R.id.negativeCardOption).setOnClickListener {
                onCardActionClicked(cardNegativeAction)
            }
        }
    }

    /**
     * Case table: unverified and upgradable shows two buttons, validate and upgrade; verified and
     * not upgradable shows none; unverified and not upgradable shows only validate; verified and
     * upgradable shows only the upgrade button.
     */
    private fun configureBottomOptions(
        subscriptionModel: SubscriptionModel,
        onCardActionClicked: (Globals.Companion.MembershipCardAction) -> Unit
    ) {
        findViewById<TextView>(R.id.positiveCardOption).isVisible = false
        findViewById<TextView>(R.id.negativeCardOption).isVisible = false
        val verified = subscriptionModel.isUserVerifiedStatusValid()
        // Attached before the action fields are assigned below, which works because the field is
        // read only when the button is tapped.
        findViewById<VCFTextView>(R.id.primaryOption).setOnClickListener {
            onCardActionClicked(bottomPrimaryAction)
        }
        findViewById<VCFTextView>(R.id.secondaryOption).setOnClickListener {
            onCardActionClicked(bottomSecondaryAction)
        }

        findViewById<VCFTextView>(R.id.primaryOption).isVisible = !verified || subscriptionModel.canUpgrade()
        findViewById<VCFTextView>(R.id.secondaryOption).isVisible = !verified && subscriptionModel.canUpgrade()

        when {
            !verified && subscriptionModel.canUpgrade() -> {
                findViewById<VCFTextView>(R.id.primaryOption).setText(R.string.membership_card_validate_id_card)
                bottomPrimaryAction = VALIDATE_ID
                // The action field is assigned as a side effect while the string resource argument
                // is chosen, so label and action always match.
                findViewById<TextView>(R.id.secondaryOption).setText(
                    if (subscriptionModel.isRegularFan()) {
                        bottomSecondaryAction = CREATE_MEMBERSHIP
                        R.string.membership_card_upgrade_member
                    } else {
                        bottomSecondaryAction = UPGRADE_TO_ABONADO
                        R.string.membership_card_upgrade_abonado
                    }
                )
            }
            // Kept as its own case so the else branch below never sets text for buttons that stay
            // hidden.
            verified && !subscriptionModel.canUpgrade() -> {
                // both bottom options stay hidden
            }
            else -> {
                // Here at most one of unverified and upgradable holds, so validation takes
                // priority and the upgrade target depends on regular fan status.
                findViewById<TextView>(R.id.primaryOption).setText(
                    when {
                        !verified -> {
                            bottomPrimaryAction = VALIDATE_ID
                            R.string.membership_card_validate_id_card
                        }
                        subscriptionModel.isRegularFan() -> {
                            bottomPrimaryAction = CREATE_MEMBERSHIP
                            R.string.membership_card_upgrade_member
                        }
                        else -> {
                            bottomPrimaryAction = UPGRADE_TO_ABONADO
                            R.string.membership_card_upgrade_abonado
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows a pending label, a family role label, or neither. The case depends on whether the
     * caller has an active membership and on the relationship and user verification flags.
     */
    private fun handleLabelText(
        subscriptionRelationshipModel: SubscriptionRelationshipModel,
        hasActiveMembershipOrSub: Boolean
    ) {
        val subscription = subscriptionRelationshipModel.subscription
        val relationship = subscriptionRelationshipModel.relationship
        val relationshipVerified = relationship.verified
        // A null subscription counts as not verified.
        val subscriptionUserVerified = subscription?.run {
            isUserVerifiedStatusValid()
        } == true
        // pending while the relationship or, with an active membership, the user is not verified
        if ((hasActiveMembershipOrSub && (!subscriptionUserVerified || !relationshipVerified)) ||
            (!hasActiveMembershipOrSub && !relationshipVerified))
        {
            // Example: with an active membership, a verified relationship but an invalid user
            // status still shows pending; without one, only the relationship flag matters.
            findViewById<TextView>(R.id.familyRoleLabel).isVisible = false
            findViewById<TextView>(R.id.pendingLabel).isVisible = true
        } else if (!hasActiveMembershipOrSub) {
            findViewById<TextView>(R.id.pendingLabel).isVisible = false
            findViewById<TextView>(R.id.familyRoleLabel).apply {
                isVisible = true
                if (relationship.isParent()) {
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
            // With an active membership and both verified, neither label is shown; the card type
            // and buttons carry the state instead.
            findViewById<TextView>(R.id.pendingLabel).isVisible = false
            findViewById<TextView>(R.id.familyRoleLabel).isVisible = false
        }
    }

    /**
     * Keeps the card name clear of the family role label that overlaps its end edge. The end
     * margin starts equal to the start margin, and the label width is added when the label is
     * visible.
     */
    private fun handleNameMargin() {
        findViewById<TextView>(R.id.cardName).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginEnd = marginStart
                // The same MarginLayoutParams object is changed now and again in the posted block,
                // then assigned back so the layout picks up the change.
                if (this@MySubscriptionView.findViewById<TextView>(R.id.familyRoleLabel).isVisible) {
                    // need to post to be able to detect family label
                    this@MySubscriptionView.findViewById<TextView>(R.id.familyRoleLabel).post {
                        // Example: a start margin of 16 px and a label 80 px wide give an end
                        // margin of 96 px.
                        marginEnd = marginStart + this@MySubscriptionView.findViewById<TextView>(R.id.familyRoleLabel).width
                        this@MySubscriptionView.findViewById<TextView>(R.id.cardName).layoutParams = this
                    }
                } else {
                    this@MySubscriptionView.findViewById<TextView>(R.id.cardName).layoutParams = this
                }
            }
        }
    }
}
