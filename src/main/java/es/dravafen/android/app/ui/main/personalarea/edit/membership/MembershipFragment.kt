/*
 * Shows the user's membership screen: their own subscription card, family relationship cards,
 * cards shared with other users and links for managing the subscription. All of this sits inside a
 * ViewFlipper that switches between content, loading, network error, generic error and empty
 * states. On view creation the fragment caches the flipper children, wires click handlers and asks
 * the presenter to refresh. The presenter answers through the MembershipContract.View callbacks,
 * mainly onSubscriptionReceived, which rebuilds every section from scratch. Card actions and
 * dialogs turn user choices into presenter calls, and several success callbacks reload through
 * getSubscription(false).
 */
package es.dravafen.android.app.ui.main.personalarea.edit.membership

import android.graphics.Typeface
import android.os.Bundle
import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.text.span.CustomTypefaceSpan
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.app.util.membership.BePartOfFamilyDialog
import es.dravafen.android.app.util.membership.PaymentInfoDialog
import es.dravafen.android.app.util.membership.UpdatePaymentInfoDialog
import es.dravafen.android.app.util.membership.VCFAlertDialog2
import es.dravafen.android.app.util.views.MyCardShareView
import es.dravafen.android.app.util.views.MySubscriptionView
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.MyCardShareModel
import es.dravafen.android.dao.model.PaymentInfoModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.dao.model.SubscriptionRelationshipModel
import es.dravafen.android.util.LocaleManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.util.views.VCFTextView

class MembershipFragment : VCFBaseViewFragment(), MembershipContract.View, View.OnClickListener, VCFAppBarLayoutOffsetCallback {

    /**
     * Created on first use because it needs requireContext(), so it must not be touched before the
     * fragment is attached.
     */
    private val presenter: MembershipPresenter by lazy { MembershipPresenter(requireContext(), this) }

    /**
     * The four state views are looked up by flipper index in setupUI and stay null until then; the
     * padding and click code use safe calls on them.
     */
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null
    private var networkErrorView: View? = null


    /**
     * Set from the subscription's payment in onSubscriptionReceived and replaced by
     * onPaymentInfoSuccessfullyUpdated. The update-payment dialog reads it at click time, so it
     * always opens with the newest value held.
     */
    private var membershipPaymentInfo: PaymentInfoModel? = null
    /**
     * Stays null until the first subscription arrives; onClick passes whether it is still null to
     * getSubscription.
     */
    private var membershipSubscription: SubscriptionModel? = null

    /**
     * Builds the body of the remove-access confirmation dialog, putting the shared user's name
     * into the annotated part of the message and giving that part the bold font.
     */
    private fun createConfirmationTextView(userName: String): TextView {
        val textViewFont = Typeface.create(ResourcesCompat.getFont(requireContext(), R.font.roboto_bold), Typeface.NORMAL)

        // We search for the Annotation spans of the message SpannedString
        val annotatedTitle = resources.getText(R.string.membership_remove_my_card_shares_message) as SpannedString

        // The cast above only works when the string resource carries markup. Only the first
        // Annotation span is used, and any others are ignored.
        val annotatedTitle1SpanList = annotatedTitle.getSpans(0, annotatedTitle.length, Annotation::class.java)

        // Create SpannableString
        val spannableString: SpannableString = if (annotatedTitle1SpanList.isNotEmpty()) {
            // Example: with the annotation covering index 19 to 23 and a user name of "Ana", that
            // range becomes "Ana" and the bold span covers 19 to 22.
            val currentSpan = annotatedTitle1SpanList.first()
            val spanStart = annotatedTitle.getSpanStart(currentSpan)
            val spanEnd = annotatedTitle.getSpanEnd(currentSpan)

            // We want to cut the Annotation string from the title SpannedString class
            // and replace it by the user name
            val actualSpannedString = SpannableString(annotatedTitle.replaceRange(spanStart, spanEnd, userName))

            // The replaced text keeps the annotation's start index, so spanStart stays valid for
            // the new string while spanEnd no longer does. That is why the bold span below ends at
            // spanStart plus the name length.
            val actualSpannableString = SpannableString(actualSpannedString)

            // Custom typeface for the user name section
            with(actualSpannableString) {
                setSpan(CustomTypefaceSpan("", textViewFont), spanStart, spanStart + userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            actualSpannableString
        } else {
            // With no annotation the message is shown unchanged and the user name does not appear.
            SpannableString(annotatedTitle)
        }

        val textView = TextView(requireContext())

        textView.let {
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )

            // The top margin separates the text from whatever the dialog places above it.
            layoutParams.topMargin = ExtensionUtils.convertDpToPixelInt(8)

            it.layoutParams = layoutParams

            it.textSize = 14f
            it.gravity = Gravity.CENTER
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

            // The regular font covers the rest of the text; the CustomTypefaceSpan overrides it
            // only for the name range.
            it.typeface = Typeface.create(ResourcesCompat.getFont(it.context, R.font.roboto_regular), Typeface.NORMAL)
            it.text = spannableString
        }

        return textView
    }

    /**
     * Turns a card action into a dialog, screen or presenter call. The fragment's own card passes
     * its subscription with a null relationship, and family cards pass their relationship with a
     * null subscription. Missing ids fall back to empty strings instead of skipping the call.
     */
    private fun handleClickOnMembershipCard(
        membershipCardAction: Globals.Companion.MembershipCardAction,
        subscription: SubscriptionModel?,
        relationship: SubscriptionRelationshipModel?,
    ) {
        // Read once up front; only the CREATE_MEMBERSHIP branch uses it.
        val session = presenter.accessToken
        when (membershipCardAction) {
            Globals.Companion.MembershipCardAction.EXCLUDE -> {
                // Exclude and decline both ask for confirmation first. Accept below calls the
                // presenter at once.
                VCFAlertDialog2.newInstance()
                    .setTitle(getString(R.string.membership_dialog_title_exclude))
                    .setMessage(getString(R.string.membership_dialog_message_exclude))
                    .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, {
                        presenter.excludeRelationship(
                            relationship?.relationship?.uuid ?: "",
                            relationship?.subscription?.user?.uuid ?: "",
                        )
                    })
                    .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                    .show(childFragmentManager)
            }
            Globals.Companion.MembershipCardAction.VALIDATE_ID -> {
                // Uses the subscription's user when the own card was tapped, otherwise the user of
                // the relationship's subscription.
                startActivity(
                    ValidationActivity.getIntent(
                        requireContext(),
                        if (subscription != null) {
                            subscription.user?.uuid ?: ""
                        } else {
                            relationship?.subscription?.user?.uuid ?: ""
                        },
                    ),
                )
            }
            Globals.Companion.MembershipCardAction.CREATE_MEMBERSHIP -> {
                // The language placeholder is filled before resolveSetting. The session
                // placeholder is filled on the resolved value, so a localized override can carry
                // its own session placeholder, but its language part is never replaced.
                val membershipUrl = "https://www.club.example/%lan%/membership/types?mobile_app=1&session=%session%"
                    .replace(
                        "%lan%",
                        LocaleManager(requireContext())
                            .getConvertedLocale(requireContext().resources),
                    )
                // Opens whatever resolveSetting returns after the session substitution, which
                // may be null.
                Utils.openUrl(
                    requireContext(),
                    TPI18nManager.getI18nInstance(context)
                        .resolveSetting(membershipUrl, R.string.become_member_url_i18n)
                        ?.replace("%session%", session),
                )
            }
            Globals.Companion.MembershipCardAction.UPGRADE_TO_ABONADO -> {
                Utils.openUrl(
                    requireContext(),
                    TPI18nManager.getI18nInstance(context)
                        .resolveSetting(
                            "https://support.club.example/hc/es/categories/4403408321170-ABONOS-21-22",
                            R.string.become_abonado_url_i18n,
                        ),
                )
            }
            Globals.Companion.MembershipCardAction.ACCEPT -> {
                presenter.acceptRelationship(
                    relationship?.relationship?.uuid ?: "",
                    relationship?.subscription?.user?.uuid ?: "",
                )
            }

            Globals.Companion.MembershipCardAction.DECLINE -> {
                VCFAlertDialog2.newInstance()
                    .setTitle(getString(R.string.membership_dialog_title_decline))
                    .setMessage(getString(R.string.membership_dialog_message_decline))
                    .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, {
                        presenter.declineRelationship(
                            relationship?.relationship?.uuid ?: "",
                            relationship?.subscription?.user?.uuid ?: "",
                        )
                    })
                    .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                    .show(childFragmentManager)
            }
            Globals.Companion.MembershipCardAction.BE_PART_OF_FAMILY -> {
                BePartOfFamilyDialog.newInstance()
                    .setRequestBePartOfFamilyClickListener {
                        presenter.requestToBePartOfFamily(it)
                    }.show(childFragmentManager)
            }
            else -> {}
        }
    }

    /**
     * Decides whether the manage-subscription label, update-payment link and cancel link are
     * shown.
     */
    private fun handleManageSubscriptionVisibility(
        subscription: SubscriptionModel?,
        relationshipModelList: List<SubscriptionRelationshipModel>,
    ) {
        // Only the setting text "true", in any letter case, sets this; the "false" default keeps
        // it off. Example: with "TRUE" and an abonado subscription that has no parent
        // relationship, all three views end up visible.
        val hideForAllSubscription = TPI18nManager.getI18nInstance(context)
            .resolveSetting("false", R.string.show_manage_subscription_i18n)
            .equals(
                "true",
                true,
            )
        // A missing subscription always hides all three. An abonado subscription hides them unless
        // the setting above is on.
        if (subscription == null ||
            (!hideForAllSubscription && subscription.isAbonado)
        ) {
            requireView().findViewById<View>(R.id.manageSubscriptionLabel).visibility = View.GONE
            requireView().findViewById<View>(R.id.updatePaymentInfo).visibility = View.GONE
            requireView().findViewById<View>(R.id.cancelSubscription).visibility = View.GONE
        } else {
            // Any relationship where this user is the parent hides all three, whatever the
            // subscription flags say.
            val isPartOfFamilySubscription = relationshipModelList.any { it.relationship.isParent }
            if (isPartOfFamilySubscription) {
                requireView().findViewById<View>(R.id.manageSubscriptionLabel).visibility = View.GONE
                requireView().findViewById<View>(R.id.updatePaymentInfo).visibility = View.GONE
                requireView().findViewById<View>(R.id.cancelSubscription).visibility = View.GONE
            } else if (subscription.isMember ||
                subscription.isAbonado
            ) {
                requireView().findViewById<View>(R.id.manageSubscriptionLabel).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.updatePaymentInfo).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.cancelSubscription).visibility = View.VISIBLE
            } else {
                // True when at least one relationship has no subscription or a subscription that
                // is not a regular fan. An empty list gives false, which hides both views.
                val isFan = relationshipModelList.any {
                    !(it.subscription?.isRegularFan ?: false)
                }
                requireView().findViewById<View>(R.id.manageSubscriptionLabel).visibility = if (isFan) View.VISIBLE else View.GONE
                requireView().findViewById<View>(R.id.updatePaymentInfo).visibility = if (isFan) View.VISIBLE else View.GONE
                // In this branch cancelling is never offered, even when the other two views are
                // shown.
                requireView().findViewById<View>(R.id.cancelSubscription).visibility = View.GONE
            }
        }
    }

    private fun loadContent() {
        // Asks the presenter to refresh; results arrive later through the contract callbacks.
        presenter.tryToRefreshMembershipInformation(true)
    }

    private fun setupUI() {

        val flipper = requireView().findViewById<ViewFlipper>(R.id.viewFlipper)
        // The FLIPPER_POSITION constants must match the child order of the flipper in the layout,
        // or the wrong views get cached and shown.
        loadingView = flipper.getChildAt(FLIPPER_POSITION_LOADING)
        networkErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        // Taps on the error and empty states go to onClick, which retries loading.
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.updatePaymentInfo).setOnClickListener {
            // The payment info icon in this dialog opens a second, informational dialog. A
            // submitted update goes to the presenter, which answers through
            // onPaymentInfoSuccessfullyUpdated.
            UpdatePaymentInfoDialog.newInstance(membershipPaymentInfo)
                .setPaymentInfoIconAction {
                    PaymentInfoDialog.newInstance().show(childFragmentManager)
                }
                .setUpdateInformationAction { paymentInfoModel ->
                    presenter.updatePaymentInfo(paymentInfoModel)
                }
                .show(childFragmentManager)
        }

        requireView().findViewById<TextView>(R.id.cancelSubscription).setOnClickListener {
            val session = presenter.accessToken
            // Uses getLocale().toString() for the language here, while the create-membership link
            // uses getConvertedLocale, so the two links may carry the language in different forms.
            val currentLanguage = LocaleManager(requireContext())
                .getLocale(resources)
                .toString()
            Utils.openUrl(
                requireContext(),
                "https://www.club.example/%lan%/profile/memberships?cancelDialog=true&mobile_app=1&session=%session%".replace("%lan%", currentLanguage)
                    .replace("%session%", session),
            )
        }
    }

    /**
     * Does nothing once the view is gone, because the flipper lookup then returns null. It also
     * skips reassigning the child already displayed.
     */
    private fun switchFlipperView(flipperPosition: Int) {
        val flipper = view?.findViewById<ViewFlipper>(R.id.viewFlipper)
        if (flipper?.displayedChild != flipperPosition) {
            flipper?.displayedChild = flipperPosition
        }
    }

    /*****************************************************************
     *
     * Contract view implementation
     *
     */
    override fun displayErrorMessage() {
        // The shared error-dialog helper also shows the success messages further down.
        childFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok),
        )
    }

    override fun onAccessSuccessfullyRevoked() {
        // Reloads so the cards reflect the revoked access.
        presenter.getSubscription(false)
    }

    /**
     * Gives the state views and the content container bottom padding equal to the part of the app
     * bar range still in view. Example: a range of 300 and an offset of 0 give 300 pixels of
     * padding. Negative offsets leave the padding as it was.
     */
    override fun onAppBarOffsetChanged(
        appBarTotalScrollRange: Int,
        appBarTotalVerticalOffset: Int,
    ) {
        if (appBarTotalVerticalOffset >= 0) {
            // Posted so the padding changes run on the UI thread after the current callback, when
            // the flipper is still attached.
            view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.post {
                emptyView?.setPadding(
                    0,
                    0,
                    0,
                    appBarTotalScrollRange + appBarTotalVerticalOffset,
                )

                genericErrorView?.setPadding(
                    0,
                    0,
                    0,
                    appBarTotalScrollRange + appBarTotalVerticalOffset,
                )

                loadingView?.setPadding(
                    0,
                    0,
                    0,
                    appBarTotalScrollRange + appBarTotalVerticalOffset,
                )

                networkErrorView?.setPadding(
                    0,
                    0,
                    0,
                    appBarTotalScrollRange + appBarTotalVerticalOffset,
                )

                view?.findViewById<LinearLayout>(R.id.viewContainer)?.setPadding(
                    0,
                    0,
                    0,
                    appBarTotalScrollRange + appBarTotalVerticalOffset,
                )
            }
        }
    }

    /**
     * Each check short-circuits into the next, so wasEmptyView ends up true for a tap on any of
     * the three state views, and each of them triggers the same reload.
     */
    override fun onClick(view: View?) {
        val viewId = view?.id

        val wasNetworkErrorView = viewId == networkErrorView?.id

        val wasGenericErrorView = if (wasNetworkErrorView) {
            true
        } else {
            viewId == genericErrorView?.id
        }

        val wasEmptyView = if (wasGenericErrorView) {
            true
        } else {
            viewId == emptyView?.id
        }

        if (wasEmptyView) {
            // Passes true while no subscription has been received yet and false once one is held.
            presenter.getSubscription(membershipSubscription == null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_membership, container, false)

    /**
     * Reloads first, then reports success in a dialog.
     */
    override fun onFamilyRequestSuccessfullyPerformed() {
        presenter.getSubscription(false)
        childFragmentManager.showErrorDialog(
            getString(R.string.app_name),
            getString(R.string.membership_family_request_success),
            getString(R.string.ok),
        )
    }

    override fun onPaymentInfoSuccessfullyUpdated(
        membershipPaymentInfo: PaymentInfoModel?,
    ) {
        // Only the cached payment info changes; nothing is reloaded or redrawn.
        this.membershipPaymentInfo = membershipPaymentInfo
    }

    override fun onRelationshipExcluded() {
        presenter.getSubscription(false)
    }

    override fun onRelationshipUpdated() {
        presenter.getSubscription(false)
    }

    /**
     * Rebuilds every section from the presenter's data. Containers are cleared before cards are
     * added, so repeated refreshes do not pile up duplicate views.
     */
    override fun onSubscriptionReceived(
        membershipSubscription: SubscriptionModel?,
        relationships: List<SubscriptionRelationshipModel>,
        myCardShares: List<MyCardShareModel>,
    ) {
        this.membershipSubscription = membershipSubscription

        // Only the first parent relationship is used, both for the own card and for the exclude-me
        // action.
        val firstParent = relationships.firstOrNull { it.relationship.isParent }
        val firstParentUser = firstParent?.subscription?.user

        requireView().findViewById<MySubscriptionView>(R.id.myMembershipCard)
            .configureMySubscriptionCard(membershipSubscription, firstParentUser, relationships.isNotEmpty()) { membershipCardAction ->
                handleClickOnMembershipCard(membershipCardAction, membershipSubscription, null)
            }

        // True only when a parent relationship exists and its subscription has a user; it controls
        // the exclude-me link.
        val isNotFan = firstParentUser != null

        requireView().findViewById<View>(R.id.excludeFromFamily).visibility = if (isNotFan) View.VISIBLE else View.GONE

        // The listener is set on every refresh and replaces the previous one, so the dialog uses
        // the latest firstParent and subscription.
        requireView().findViewById<VCFTextView>(R.id.excludeFromFamily).setOnClickListener {
            VCFAlertDialog2.newInstance()
                .setTitle(getString(R.string.membership_dialog_title_exclude_me_from_this_family))
                .setMessage(getString(R.string.membership_dialog_message_exclude_me_from_this_family))
                .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, {
                    // The relationship id is taken from the first parent relationship. The user id
                    // is the current subscription's user.
                    presenter.excludeRelationship(
                        firstParent?.relationship?.uuid ?: "",
                        membershipSubscription?.user?.uuid ?: "",
                    )
                })
                .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                .show(childFragmentManager)
        }

        requireView().findViewById<LinearLayout>(R.id.familySubscribersContainer).removeAllViews()

        if (relationships.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.familySubscribersLabel).visibility = View.VISIBLE

            relationships.forEachIndexed { index, relationship ->
                requireView().findViewById<LinearLayout>(R.id.familySubscribersContainer).addView(
                    MySubscriptionView(requireContext()).also {
                        val layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )

                        // Only the first family card gets the 8dp gap under the label; later cards
                        // sit directly below each other.
                        layoutParams.topMargin = if (index == 0) {
                            ExtensionUtils.convertDpToPixelInt(8)
                        } else {
                            0
                        }

                        it.layoutParams = layoutParams

                        // The flag tells each family card whether this user has no parent user
                        // above them.
                        it.configureFamilySubscriberCard(relationship, firstParentUser == null) { membershipCardAction ->
                            handleClickOnMembershipCard(membershipCardAction, null, relationship)
                        }
                    },
                )
            }
            requireView().findViewById<LinearLayout>(R.id.familySubscribersContainer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.familySubscribersLabel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.familySubscribersContainer).visibility = View.GONE
        }

        // Visibility of "Manage subscription" sections
        handleManageSubscriptionVisibility(membershipSubscription, relationships)

        // Replaces any value stored by onPaymentInfoSuccessfullyUpdated with the payment from the
        // newly received subscription.
        membershipPaymentInfo = membershipSubscription?.payment

        /* Start my card shares section */
        requireView().findViewById<LinearLayout>(R.id.myCardSharesContainer).removeAllViews()

        myCardShares.forEachIndexed { index, sharedCard ->
            requireView().findViewById<LinearLayout>(R.id.myCardSharesContainer).addView(
                MyCardShareView(requireContext()).also {
                    val layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )

                    // The first shared card gets 8dp under the label and each later card 16dp from
                    // the one above.
                    layoutParams.topMargin = if (index == 0) {
                        ExtensionUtils.convertDpToPixelInt(8)
                    } else {
                        ExtensionUtils.convertDpToPixelInt(16)
                    }

                    it.layoutParams = layoutParams

                    it.configureInformation(sharedCard) {
                        VCFAlertDialog2.newInstance()
                            .setTitle(
                                getString(R.string.membership_card_shared_remove_access),
                            )
                            .setRightButton(getString(R.string.membership_card_shared_remove_access), true, {
                                // Removal is sent only after confirmation, using the card id and
                                // the shared user's uuid.
                                presenter.removeAccessFromMyCard(sharedCard.card.id, sharedCard.user.uuid)
                            })
                            .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                            .setViews(createConfirmationTextView(sharedCard.user.name))
                            .show(childFragmentManager)
                    }
                },
            )
        }

        // The label and container are shown only when at least one shared card exists.
        if (myCardShares.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.myCardSharesLabel).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.myCardSharesContainer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.myCardSharesLabel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.myCardSharesContainer).visibility = View.GONE
        }

        /* End my card shares section */
    }

    /**
     * Unlike the other success callbacks, this one only shows a message and does not reload.
     */
    override fun onSubscriptionSuccessfullyCanceled() {
        childFragmentManager.showErrorDialog(
            getString(R.string.app_name),
            getString(R.string.membership_cancel_subscription_success),
            getString(R.string.ok),
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // setupUI must run before loadContent so the state views and listeners are in place before
        // any presenter result arrives.
        super.onViewCreated(view, savedInstanceState)

        // Register the screen name
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Membership", null)

        setupUI()
        loadContent()
    }

    /*****************************************************************
     *
     * End contract view implementation
     *
     */

    /**
     * "VCFBaseView(Fragment)" contract implementation
     *
     */

    override fun showConnectionError() {
        switchFlipperView(FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        switchFlipperView(FLIPPER_POSITION_CONTENT)
    }

    override fun showGenericErrorView(message: String?) {
        switchFlipperView(FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        switchFlipperView(FLIPPER_POSITION_LOADING)
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * End "VCFBaseView(Fragment)" contract implementation
     *
     */

    companion object {
        val TAG: String = MembershipFragment::class.java.simpleName

        /**
         * Child indices inside the viewFlipper; they are shared by setupUI and the show methods
         * and must follow the layout's child order.
         */
        private const val FLIPPER_POSITION_CONTENT = 0

        private const val FLIPPER_POSITION_LOADING = 1

        private const val FLIPPER_POSITION_NO_NETWORK = 2

        private const val FLIPPER_POSITION_GENERIC_ERROR = 3

        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance(): MembershipFragment {
            return MembershipFragment()
        }
    }
}
