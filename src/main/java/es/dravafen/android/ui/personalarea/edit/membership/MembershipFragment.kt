/*
 * Shows the user's membership screen: their own subscription card, family relationship cards,
 * cards for people they share their card with, and buttons to update payment info or cancel the
 * subscription. The fragment is the view for MembershipPresenter. onViewCreated wires the flipper
 * panels and buttons, then asks the presenter to refresh. The presenter answers through callbacks:
 * onSubscriptionReceived rebuilds the lists, and the show* methods switch the ViewFlipper panel.
 * Card taps go through handleClickOnMembershipCard to dialogs, URLs, an activity or presenter
 * calls, and each successful relationship or share change asks the presenter for the subscription
 * again, so the screen redraws from fresh data.
 */
package es.dravafen.android.ui.personalarea.edit.membership

import android.graphics.Typeface
import android.os.Bundle
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.MyCardShareModel
import es.dravafen.android.data.model.PaymentInfoModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.data.model.SubscriptionRelationshipModel
import es.dravafen.android.databinding.FragmentMembershipBinding
import es.dravafen.android.ui.personalarea.edit.membership.validation.ValidationActivity
import es.dravafen.android.utils.Globals.Companion.MembershipCardAction
import es.dravafen.android.utils.LocaleManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.membership.BePartOfFamilyDialog
import es.dravafen.android.utils.membership.PaymentInfoDialog
import es.dravafen.android.utils.membership.UpdatePaymentInfoDialog
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.convertDpToPixelInt
import es.dravafen.android.utils.views.MyCardShareView
import es.dravafen.android.utils.views.MySubscriptionView
import es.dravafen.android.utils.views.VCFSnackbar
import spans.CustomTypefaceSpan

class MembershipFragment: VCFBaseViewFragment(),
    MembershipContract.View,
    View.OnClickListener,
    VCFAppBarLayoutOffsetCallback {

    // region companion object
    companion object {
        /**
         * Child indexes inside binding.viewFlipper. They must match the order of the panels in the
         * layout, because setupUI and every show* method look children up by these positions.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        val TAG: String = MembershipFragment::class.java.simpleName
        fun newInstance() = MembershipFragment()
    }
    // endregion

    // region fields
    private val presenter by lazy { MembershipPresenter(requireContext(), this) }
    /**
     * Assigned in onCreateView. onAppBarOffsetChanged checks isInitialized because that callback
     * can run before the view is inflated.
     */
    private lateinit var binding: FragmentMembershipBinding
    /**
     * Latest subscription from onSubscriptionReceived, null until the first one arrives. onClick
     * uses that null to choose the argument it passes to getSubscription.
     */
    private var membershipSubscription: SubscriptionModel? = null
    /**
     * Payment info handed to the update dialog. Each onSubscriptionReceived resets it from
     * subscription.payment, and onPaymentInfoSuccessfullyUpdated replaces it in between.
     */
    private var membershipPaymentInfo: PaymentInfoModel? = null
    /**
     * These four flipper children are cached by setupUI so that onAppBarOffsetChanged and onClick
     * can reach them without index lookups.
     */
    private var loadingView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyView: View? = null
    // endregion

    // region Private methods
    private fun loadContent() = presenter.tryToRefreshMembershipInformation(true)

    /**
     * Must run after onCreateView, since it reads binding. It caches the panels, makes this
     * fragment the retry click listener of the error and empty panels, and wires the two
     * subscription buttons.
     */
    private fun setupUI() {
        loadingView = binding.viewFlipper.getChildAt(FLIPPER_POSITION_LOADING)
        networkErrorView = binding.viewFlipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.viewFlipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyView = binding.viewFlipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        // The lambda reads membershipPaymentInfo when the button is tapped, not when setupUI runs,
        // so the dialog opens with the most recent value. The info icon opens a second dialog from
        // the same child fragment manager.
        binding.updatePaymentInfo.setOnClickListener {
            UpdatePaymentInfoDialog.newInstance(membershipPaymentInfo)
                .setPaymentInfoIconAction {
                    PaymentInfoDialog.newInstance().show(childFragmentManager)
                }
                .setUpdateInformationAction { presenter.updatePaymentInfo(it) }
                .show(childFragmentManager)
        }

        // Builds the cancel URL by swapping %lan% for the locale's toString and %session% for the
        // presenter's access token; for example, a locale printing as es_ES puts es_ES in the
        // path. Completion is not reported back to this fragment here.
        binding.cancelSubscription.setOnClickListener {
            val accessToken = presenter.getAccessToken()
            val membershipBaseUrl = "https://www.footballclub.example/%lan%/profile/memberships?cancelDialog=true&mobile_app=1&session=%session%"
            val lang = LocaleManager(requireContext()).getLocale(requireContext().resources).toString()
            openUrl(requireContext(), membershipBaseUrl.replace("%lan%", lang).replace("%session%", accessToken))
        }
    }

    /**
     * Callers pass either subscription (the user's own card) or relationship (a family card) and
     * null for the other. Each action reads its uuids from whichever one is present.
     */
    private fun handleClickOnMembershipCard(
        action: MembershipCardAction,
        subscription: SubscriptionModel?,
        relationship: SubscriptionRelationshipModel?
    ) {
        val accessToken = presenter.getAccessToken()

        when(action) {
            // The uuid comes from the subscription's user when a subscription is given, otherwise
            // from the relationship's subscription user; an empty string is passed if neither has
            // one.
            MembershipCardAction.VALIDATE_ID -> startActivity(ValidationActivity.getIntent(
                requireContext(),
                if (subscription != null) subscription.user?.uuid ?: ""
                else relationship?.subscription?.user?.uuid ?: ""
            ))
            // This path uses getConvertedLocale, unlike the cancel button. %lan% is replaced
            // before resolveSetting, so an i18n override can supply a whole URL, and %session% is
            // filled afterwards. If resolveSetting returns null, openUrl receives an empty string.
            MembershipCardAction.CREATE_MEMBERSHIP -> {
                val lang = LocaleManager(requireContext()).getConvertedLocale(requireContext().resources)
                val createMembershipActionUrl = "https://www.footballclub.example/%lan%/membership/types?mobile_app=1&session=%session%"
                    .replace("%lan%", lang)
                val finalUrl = TPI18nManager.getI18nInstance(context)
                    .resolveSetting(createMembershipActionUrl, R.string.become_member_url_i18n)
                    ?.replace("%session%", accessToken) ?: ""
                openUrl(context, finalUrl)
            }
            // No session token is added for this action; the i18n setting may replace the default
            // address, and null becomes an empty string.
            MembershipCardAction.UPGRADE_TO_ABONADO -> {
                val becomeAnAbonado = TPI18nManager.getI18nInstance(context)
                    .resolveSetting("https://support.footballclub.example/hc/es/categories/4403408321170-ABONOS-21-22", R.string.become_abonado_url_i18n) ?: ""
                openUrl(context, becomeAnAbonado)
            }
            // Accepting runs at once with no confirmation, while EXCLUDE and DECLINE ask first.
            // Missing uuids are sent as empty strings.
            MembershipCardAction.ACCEPT -> presenter.acceptRelationship(
                relationship?.relationship?.uuid ?: "",
                relationship?.subscription?.user?.uuid ?: ""
            )
            // The presenter is called only from the right button's action; the left button just
            // closes the dialog. Success comes back through onRelationshipExcluded, which reloads
            // the subscription.
            MembershipCardAction.EXCLUDE -> VCFAlertDialog
                .newInstance()
                .setTitle(getString(R.string.membership_dialog_title_exclude))
                .setMessage(getString(R.string.membership_dialog_message_exclude))
                .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, onClickAction = {
                    presenter.excludeRelationship(
                        relationship?.relationship?.uuid ?: "",
                        relationship?.subscription?.user?.uuid ?: ""
                    )
                })
                .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                .show(childFragmentManager)
            MembershipCardAction.DECLINE -> VCFAlertDialog
                .newInstance()
                .setTitle(getString(R.string.membership_dialog_title_decline))
                .setMessage(getString(R.string.membership_dialog_message_decline))
                .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, onClickAction = {
                    presenter.declineRelationship(
                        relationship?.relationship?.uuid ?: "",
                        relationship?.subscription?.user?.uuid ?: ""
                    )
                })
                .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                .show(childFragmentManager)
            // The code typed in the dialog goes straight to requestToBePartOfFamily; success
            // returns through onFamilyRequestSuccessfullyPerformed.
            MembershipCardAction.BE_PART_OF_FAMILY -> BePartOfFamilyDialog.newInstance()
                .setRequestBePartOfFamilyClickListener { presentCode -> presenter.requestToBePartOfFamily(presentCode) }
                .show(childFragmentManager)
            else -> { /* do nothing */ }
        }
    }

    /**
     * Sets visibility of the manage label and the two buttons. Branches are checked in order, so
     * the first match wins, and the last branch is reached only for a subscription that is neither
     * member nor abonado and has no isParent relationship.
     */
    private fun handleManageSubscriptionVisibility(
        subscription: SubscriptionModel?,
        relationships: List<SubscriptionRelationshipModel>
    ) {
        // The setting defaults to "false" and is compared ignoring case, so "TRUE" also enables
        // the feature. A null result compares as false.
        val showManageSubscriptionFeature = TPI18nManager.getI18nInstance(context)
            .resolveSetting("false", R.string.show_manage_subscription_i18n)
            .equals("true", true)
        // Everything is hidden when there is no subscription, or when the subscription isAbonado
        // and the feature setting is off.
        if (subscription == null || (!showManageSubscriptionFeature && subscription.isAbonado())) {
            binding.manageSubscriptionLabel.visibility = View.GONE
            binding.updatePaymentInfo.visibility = View.GONE
            binding.cancelSubscription.visibility = View.GONE
        } else if (relationships.any { it.relationship.isParent }) {
            binding.manageSubscriptionLabel.visibility = View.GONE
            binding.updatePaymentInfo.visibility = View.GONE
            binding.cancelSubscription.visibility = View.GONE
        } else if (subscription.isMember() || subscription.isAbonado()) {
            binding.manageSubscriptionLabel.visibility = View.VISIBLE
            binding.updatePaymentInfo.visibility = View.VISIBLE
            binding.cancelSubscription.visibility = View.VISIBLE
        } else {
            // all returns true on an empty list, so with no relationships the label and update
            // button stay hidden. Example: one regular fan and one other relationship give
            // areAllRegularFan false, so the label and update button show. The cancel button is
            // hidden in every case of this branch.
            val areAllRegularFan = relationships.all { it.subscription?.isRegularFan() == true }
            binding.manageSubscriptionLabel.visibility = if (areAllRegularFan) View.GONE else View.VISIBLE
            binding.updatePaymentInfo.visibility = if (areAllRegularFan) View.GONE else View.VISIBLE
            binding.cancelSubscription.visibility = View.GONE
        }
    }

    /**
     * Builds the body of the remove-access dialog from a styled string resource, putting
     * removeCardMessage where the resource's annotation span sits and setting it in bold.
     */
    private fun createConfirmationTextView(removeCardMessage: String): TextView {
        val boldTypeface = Typeface.create(
            ResourcesCompat.getFont(
                requireContext(),
                R.font.roboto_bold
            ),
            Typeface.NORMAL
        )
        val textView = TextView(requireContext())
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = 8.convertDpToPixelInt()
        textView.layoutParams = layoutParams
        textView.textSize = 14F
        textView.gravity = Gravity.CENTER
        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.black
            )
        )
        textView.typeface = Typeface.create(
            ResourcesCompat.getFont(
                textView.context,
                R.font.roboto_regular
            ), Typeface.NORMAL
        )
        // getText keeps the resource's markup, which is needed to find the Annotation span; the
        // cast expects that markup to be present.
        val text = resources.getText(R.string.membership_remove_my_card_shares_message) as SpannedString
        var finalText = SpannableString(text)
        val annotations: Array<Annotation> =
            text.getSpans(0, text.length, Annotation::class.java)
        // Only the first annotation is used; with none, the resource text is shown unchanged in
        // the regular font.
        annotations.firstOrNull()?.let { annotation ->
            val start = text.getSpanStart(annotation)
            val end = text.getSpanEnd(annotation)
            // The bold span covers the inserted text, not the old annotation range. Example: an
            // annotation over characters 10 to 16 replaced by a 3-character name gives a bold span
            // from 10 to 13.
            finalText = SpannableString(text.replaceRange(start, end, removeCardMessage))
            finalText.setSpan(
                CustomTypefaceSpan("", boldTypeface),
                start,
                start + removeCardMessage.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = finalText
        return textView
    }

    /**
     * Shows a snackbar in the activity's snackbarContainer with the given string resource; its
     * action button dismisses it.
     */
    private fun showSnackbar(message: Int) {
        val snackbar = VCFSnackbar.make(
            activity?.findViewById<ViewGroup>(R.id.snackbarContainer) as ViewGroup,
            -1
        )
        snackbar.setText(getString(message))
        snackbar.setAction(getString(R.string.abonado_card_snackbar_dismiss)) { snackbar.dismiss() }
        snackbar.show()
    }
    // endregion

    override fun onAppBarOffsetChanged(verticalOffset: Int, appBarHeight: Int) {
        // Bottom padding is appBarHeight plus verticalOffset. For example, height 200 and offset
        // -50 give 150 px on every panel and the content container. The work is posted to the
        // flipper, so it runs later on the view's message queue.
        if (appBarHeight >= 0 && this::binding.isInitialized) {
            binding.viewFlipper.post {
                val realPadding = appBarHeight + verticalOffset
                loadingView?.setPadding(0, 0, 0, realPadding)
                genericErrorView?.setPadding(0, 0, 0, realPadding)
                networkErrorView?.setPadding(0, 0, 0, realPadding)
                emptyView?.setPadding(0, 0, 0, realPadding)
                binding.viewContainer.setPadding(0, 0, 0, realPadding)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMembershipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onErrorRefreshingMembership() = showSnackbar(R.string.refresh_membership_error_message)

    override fun onMembershipBeingRefreshedTooManyTimes() {
        showSnackbar(R.string.refresh_membership_too_many_times_error_message)
    }

    /**
     * Reuses showErrorDialog to show a success message, titled with the app name.
     */
    override fun onSubscriptionSuccessfullyCanceled() = ExtensionUtils.run { childFragmentManager.showErrorDialog( getString(R.string.app_name),
        getString(R.string.membership_cancel_subscription_success),
        getString(R.string.ok)) }

    /**
     * Keeps the updated info so the next update dialog opens with it, until the next subscription
     * overwrites it.
     */
    override fun onPaymentInfoSuccessfullyUpdated(membershipPaymentInfo: PaymentInfoModel?) {
        this.membershipPaymentInfo = membershipPaymentInfo
    }

    /**
     * Rebuilds the whole content panel from the presenter's data. Containers are cleared first, so
     * repeated refreshes do not stack duplicate cards.
     */
    override fun onSubscriptionReceived(
        membershipSubscription: SubscriptionModel?,
        relationships: List<SubscriptionRelationshipModel>,
        myCardShares: List<MyCardShareModel>
    ) {
        this.membershipSubscription = membershipSubscription

        // The user of the first isParent relationship. When present, it shows the exclude-me
        // button, and familyAdmin == null is passed to every family card.
        val familyAdmin = relationships.firstOrNull { it.relationship.isParent }?.subscription?.user
        binding.myMembershipCard.configureMySubscriptionCard(membershipSubscription, familyAdmin, relationships.isNotEmpty())
        { action -> handleClickOnMembershipCard(action, membershipSubscription, null) }

        binding.excludeFromFamily.visibility = if (familyAdmin != null) View.VISIBLE else View.GONE
        // The listener is replaced on every refresh, so it captures the latest relationships and
        // subscription.
        binding.excludeFromFamily.setOnClickListener {
            VCFAlertDialog
                .newInstance()
                .setTitle(getString(R.string.membership_dialog_title_exclude_me_from_this_family))
                .setMessage(getString(R.string.membership_dialog_message_exclude_me_from_this_family))
                .setRightButton(getString(R.string.profile_logout_confirm_dialog_positive_button), true, onClickAction = {
                    // The relationship uuid is taken from the first relationship marked as parent,
                    // the family the user leaves.
                    presenter.excludeRelationship(
                        relationships.firstOrNull { it.relationship.isParent }?.relationship?.uuid ?: "",
                        membershipSubscription?.user?.uuid ?: ""
                    )
                })
                .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                .show(childFragmentManager)
        }

        binding.familySubscribersContainer.removeAllViews()
        if (relationships.isNotEmpty()) {
            binding.familySubscribersLabel.visibility = View.VISIBLE
            relationships.forEachIndexed { index, relationship ->
                binding.familySubscribersContainer.addView(
                    MySubscriptionView(requireContext()).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Only the first family card gets an 8 dp top margin; share cards
                            // below use 8 dp for the first and 16 dp for the rest.
                            topMargin = if (index == 0) 8.convertDpToPixelInt() else 0
                        }
                        configureFamilySubscriberCard(relationship, familyAdmin == null)
                        { action -> handleClickOnMembershipCard(action, null, relationship) }
                    }
                )
            }
            binding.familySubscribersContainer.visibility = View.VISIBLE
        } else {
            binding.familySubscribersLabel.visibility = View.GONE
            binding.familySubscribersContainer.visibility = View.GONE
        }

        handleManageSubscriptionVisibility(membershipSubscription, relationships)
        // Overwrites any value stored by onPaymentInfoSuccessfullyUpdated with the payment from
        // the new subscription.
        membershipPaymentInfo = membershipSubscription?.payment

        binding.myCardSharesContainer.removeAllViews()
        myCardShares.forEachIndexed { index, sharedCard ->
            binding.myCardSharesContainer.addView(
                MyCardShareView(requireContext()).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin =
                            if (index == 0) 8.convertDpToPixelInt() else 16.convertDpToPixelInt()
                    }
                    // Tapping a share card asks for confirmation, showing the shared user's name
                    // in bold. Confirming calls removeAccessFromMyCard, and success arrives in
                    // onAccessSuccessfullyRevoked, which reloads.
                    configureInformation(sharedCard) {
                        VCFAlertDialog.newInstance()
                            .setTitle(getString(R.string.membership_card_shared_remove_access))
                            .setRightButton(getString(R.string.membership_card_shared_remove_access), true, onClickAction = { presenter.removeAccessFromMyCard(sharedCard.card.id, sharedCard.user.uuid) })
                            .setLeftButton(getString(R.string.single_sign_on_authentication_cancel))
                            .setViews(createConfirmationTextView(sharedCard.user.name))
                            .show(childFragmentManager)
                    }
                }
            )
        }
        if (myCardShares.isNotEmpty()) {
            binding.myCardSharesLabel.visibility = View.VISIBLE
            binding.myCardSharesContainer.visibility = View.VISIBLE
        } else {
            binding.myCardSharesLabel.visibility = View.GONE
            binding.myCardSharesContainer.visibility = View.GONE
        }
    }

    /**
     * After an exclude, update or revoke, the subscription is fetched again with false, so
     * onSubscriptionReceived redraws the screen.
     */
    override fun onRelationshipExcluded() = presenter.getSubscription(false)

    override fun onRelationshipUpdated() = presenter.getSubscription(false)

    /**
     * The refresh starts before the success dialog is shown, so the screen may update behind the
     * dialog.
     */
    override fun onFamilyRequestSuccessfullyPerformed() {
        presenter.getSubscription(false)
        ExtensionUtils.run { childFragmentManager.showErrorDialog( getString(R.string.app_name),
            getString(R.string.membership_family_request_success),
            getString(R.string.ok)) }
    }

    override fun onAccessSuccessfullyRevoked() = presenter.getSubscription(false)

    /**
     * Reports the screen name, then runs setupUI before loadContent so the panels and listeners
     * exist before the presenter calls back.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Membership", null)

        setupUI()
        loadContent()
    }

    /**
     * Each show* method switches the flipper to one panel; showGenericErrorView ignores errorText.
     */
    override fun showLoading() {
        showChildAtIndex(binding.viewFlipper, FLIPPER_POSITION_LOADING)
    }

    override fun showGenericErrorView(errorText: String?) {
        showChildAtIndex(binding.viewFlipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.viewFlipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.viewFlipper, FLIPPER_POSITION_CONTENT)
    }

    /**
     * Any of the retry panels reloads, passing true while no subscription has been received yet
     * and false after one has.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            networkErrorView?.id, genericErrorView?.id, emptyView?.id -> {
                presenter.getSubscription(membershipSubscription == null)
            }
        }
    }

    /**
     * Shows a generic error dialog with the shared title, message and OK label.
     */
    override fun displayErrorMessage() {
        ExtensionUtils.run { childFragmentManager.showErrorDialog( getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)) }
    }

    /**
     * Hands the lazily created presenter to the base fragment; the first access creates it with
     * requireContext, so it needs an attached context.
     */
    override fun getPresenter(): cr.legend.base.framework.Presenter = presenter
}
