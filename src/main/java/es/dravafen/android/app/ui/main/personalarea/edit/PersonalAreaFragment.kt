package es.dravafen.android.app.ui.main.personalarea.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import cr.legend.base.framework.Presenter

import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.app.ui.main.personalarea.edit.card.CardFragment
import es.dravafen.android.app.ui.main.personalarea.edit.freeseat.FreeSeatFragment
import es.dravafen.android.app.ui.main.personalarea.edit.freeseat.info.FreeSeatInfoFragment
import es.dravafen.android.app.ui.main.personalarea.edit.membership.MembershipFragment
import es.dravafen.android.app.ui.main.personalarea.edit.profile.ProfileFragment
import es.dravafen.android.app.ui.main.personalarea.edit.vouchers.VouchersFragment
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubViewPagerAdapter
import es.dravafen.android.dao.model.VoucherModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.views.VCFSnackbar

import kotlinx.android.synthetic.main.fragment_personal_area.*

/**
 * Fragment that encapsulates the personal area related data
 *
 * @constructor Creates a personal area fragment
 */
class PersonalAreaFragment : VCFBaseViewFragment(), PersonalAreaContract.View,
        AppBarLayout.OnOffsetChangedListener {

    companion object {

        /**
         * Class TAG to identify logs and debugging
         */
        val TAG = PersonalAreaFragment::class.java.canonicalName

        /**
         * Arguments bundle keys
         */
        private const val BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB = "open_membership_tab"
        private const val BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED = "free_seat_ad_clicked"
        private const val BUNDLE_EXTRA_VOUCHER_UUID = "voucher_uuid"
        private const val BUNDLE_EXTRA_CARD_ID = "card_id"

        /**
         * Card fragment position
         */
        private const val POSITION_CARD = 0

        /**
         * Free seat fragment position
         */
        private const val POSITION_FREE_SEAT = 1

        /**
         * Vouchers fragment position
         */
        private const val POSITION_VOUCHERS = 2

        /**
         * Membership fragment position
         */
        private const val POSITION_MEMBERSHIP = 3

        /**
         * Profile fragment position
         */
        private const val POSITION_PROFILE = 4

        /**
         * Creates a [PersonalAreaFragment]. All the extra data is inserted into an arguments
         * bundle, read back in [readBundle].
         */
        fun newInstance(
                openMembershipTab: Boolean,
                freeSeatAdClicked: Boolean,
                cardId: String,
                voucherUuid: String
        ) = PersonalAreaFragment().apply {
            // Values go into arguments so they are available again when the system recreates the
            // fragment.
            arguments = Bundle().apply {
                putBoolean(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB, openMembershipTab)
                putBoolean(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED, freeSeatAdClicked)
                putString(BUNDLE_EXTRA_CARD_ID, cardId)
                putString(BUNDLE_EXTRA_VOUCHER_UUID, voucherUuid)
            }
        }
    }

    /**
     * Flag that indicates if the membership tab should be open after view creation
     */
    private var openMembershipTab = false

    /**
     * Flag that indicates if the free seat ad was clicked
     */
    private var freeSeatAdClicked = false

    /**
     * Presenter, created lazily
     */
    private val personalAreaPresenter by lazy {
        // Created on first access, using the context available at that moment.
        PersonalAreaPresenter(context, this)
    }

    /**
     * VoucherModel UUID
     */
    private var voucherUuid = ""

    /**
     * Card UUID
     */
    private var cardId = ""

    /**
     * User has free seat balance
     */
    private var userHasBalance = false

    /**
     * User has cards
     */
    private var userHasCards = false

    /**
     * Flag to keep track if the Card tab has been seen for
     * analytic purposes
     */
    private var cardTabSelected = false

    /**
     * Flag to keep track if the Profile tab has been seen for
     * analytic purposes
     */
    private var profileTabSelected = false

    /**
     * Flag to keep track if the Freeseat tab has been seen for
     * analytic purposes
     */
    private var freeSeatTabSelected = false

    /**
     * Flag to keep track if the Membership tab has been seen for
     * analytic purposes
     */
    private var membershipTabSelected = false

    /**
     * ViewPager adapter
     */
    private lateinit var pagerAdapter: VCFClubViewPagerAdapter

    /**
     * Fragments list to use in the [VCFClubViewPagerAdapter]
     */
    private var fragmentsList = arrayListOf<Fragment>()

    /**
     * Setup UI
     */
    private fun setupUI() {
        toolbarTitle.text =
            TPI18nManager.getI18nInstance(context).resolveString(
                getString(R.string.personal_area_page_title),
                R.string.personal_area_page_title_i18n)
    }

    /**
     * Card info was updated
     *
     * @param userHasCards Card data exists
     */
    override fun onCardInfoUpdated(userHasCards: Boolean) {
        this.userHasCards = userHasCards
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sent once per onCreate. Nothing is sent when getInstance returns null.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                "OpenProfile",
                AnalyticsCategory.NAVIGATION.category)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? = inflater.inflate(
            R.layout.fragment_personal_area, container, false)

    /**
     * Error refreshing membership
     */
    override fun onErrorRefreshingMembership() {
        showSnackbar(R.string.refresh_membership_error_message)
    }

    /**
     * Membership being refreshed too many times
     */
    override fun onMembershipBeingRefreshedTooManyTimes() {
        showSnackbar(R.string.refresh_membership_too_many_times_error_message)
    }

    /**
     * Membership successfully refreshed
     */
    override fun onMembershipSuccessfullyRefreshed() {
        showSnackbar(R.string.refresh_membership_success_message)
    }

    override fun onOffsetChanged(appBar: AppBarLayout?, offset: Int) {

        // Fraction of the app bar that is collapsed. Offset is 0 when fully expanded and
        // -totalScrollRange when fully collapsed. For example, with totalScrollRange 300 and
        // offset -150 it gives 0.5. A null app bar counts as fully collapsed.
        val percentage = appBar?.let { (offset * -1).toFloat() / it.totalScrollRange } ?: 1f
        val diff = 1 - percentage

        // Background and toolbar fade out as the bar collapses. With the example above, both sit
        // at alpha 0.5.
        personalAreaBackgroundImage.alpha = diff
        toolbar.alpha = diff

        fragmentsList.forEach {
            if (it is VCFAppBarLayoutOffsetCallback) {
                // Child pages that implement the callback get the raw offset. When there is no app
                // bar, the range is passed as 0.
                it.onAppBarOffsetChanged(offset, appBar?.totalScrollRange ?: 0)
            }
        }
    }

    /**
     * Membership refresh completed, enable the refresh button again
     */
    override fun onRefreshCompleted() {
        refresh.isEnabled = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order must match the POSITION_* constants, the profile_tab_titles array and the
        // literal indices in the show* methods.
        fragmentsList = arrayListOf(CardFragment.newInstance(cardId),
                FreeSeatFragment.newInstance(),
                VouchersFragment.newInstance(voucherUuid),
                MembershipFragment.newInstance(),
                ProfileFragment.newInstance())

        // Throws if the fragment is not attached, because context is then null.
        pagerAdapter = VCFClubViewPagerAdapter(fragmentsList, context?.resources
            ?.getStringArray(R.array.profile_tab_titles)!!
            .toList(), childFragmentManager)

        tabLayout.addTabs(context?.resources?.getStringArray(R.array.profile_tab_titles)!!
                .toList())

        tabLayout.showTabIndicator(true)

        // With five pages this keeps the other four alive, so the entries in fragmentsList stay
        // usable for the offset callbacks and casts.
        viewPager.offscreenPageLimit = fragmentsList.size - 1
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)

        // The badge created here gets its count in onVoucherNumberUpdated.
        tabLayout.addBadgeToTab(POSITION_VOUCHERS)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                    positionOffsetPixels: Int) {

                // Both branches map positionOffset to alpha and reach their limit once the swipe
                // passes 55%.
                val alpha = 0.55f

                if (position < POSITION_FREE_SEAT) {
                    // Card / Free Seat
                    val bx = alpha - positionOffset
                    var percentage = bx / alpha
                    percentage = maxOf(0f, percentage)
                    // Fades the balance in while swiping from card towards free seat. An offset of
                    // 0 gives alpha 0, 0.275 gives 0.5, and 0.55 or more gives 1. It stays
                    // non-clickable until the free seat page settles.
                    balanceContainer.alpha = 1 - percentage
                    balanceContainer.isFocusable = false
                    balanceContainer.isClickable = false
                } else if (position < POSITION_VOUCHERS) {
                    // Free Seat / Vouchers
                    val bx = alpha - positionOffset
                    var percentage = bx / alpha
                    percentage = maxOf(0f, percentage)
                    // Fades the balance out while swiping from free seat towards vouchers. An
                    // offset of 0 gives alpha 1, and 0.55 or more gives 0. Without a balance it
                    // stays invisible.
                    balanceContainer.visibility = if (userHasBalance) {
                        balanceContainer.isFocusable = true
                        balanceContainer.isClickable = true
                        balanceContainer.alpha = percentage
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                } else {
                    // Vouchers / Membership / Profile
                    balanceContainer.visibility = View.INVISIBLE
                }
            }

            override fun onPageSelected(position: Int) {
                // Each tab sends its analytics event once per fragment instance. The flags are not
                // saved, so a recreated fragment sends them again. Vouchers is the exception and
                // delegates on every selection.
                when {
                    position == POSITION_CARD
                            && !cardTabSelected -> {
                        cardTabSelected = true

                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                "OpenCardTabOnProfile",
                                AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_PROFILE
                            && !profileTabSelected -> {
                        profileTabSelected = true

                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                "OpenProfileTabOnProfile",
                                AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_FREE_SEAT
                            && !freeSeatTabSelected -> {
                        freeSeatTabSelected = true

                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                "OpenAsientoLibreTabOnProfile",
                                AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_MEMBERSHIP
                            && !membershipTabSelected -> {
                        membershipTabSelected = true

                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                                "OpenMembershipTabOnProfile",
                                AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_VOUCHERS -> {

                        (fragmentsList[POSITION_VOUCHERS] as? VouchersFragment)?.run {
                            sendVoucherAnalyticsEvent()
                        }
                    }
                }
            }
        })

        // Only one initial tab applies, in this precedence: free seat ad, then membership, then
        // voucher. With none set, the pager stays on the card tab.
        when {
            freeSeatAdClicked -> {
                showFreeSeatTab()
            }
            openMembershipTab -> {
                showMembershipTab()
            }
            voucherUuid.isNotEmpty() -> {
                showVouchers(voucherUuid, true)
            }
        }

        balanceContainer?.setOnClickListener {
            openFreeSeatInfoScreen()
        }

        refresh.setOnClickListener {
            // Disabled to block repeated refresh requests. Only onRefreshCompleted enables it
            // again.
            refresh.isEnabled = false

            personalAreaPresenter.refreshMembership()
        }

        (appBar.layoutParams as CoordinatorLayout.LayoutParams).run {
            // A Behavior is created when the layout declares none, so the drag callback can be
            // attached.
            if (behavior == null) {
                behavior = AppBarLayout.Behavior()
            }

            (behavior as AppBarLayout.Behavior).setDragCallback(
                    object : AppBarLayout.Behavior.DragCallback() {
                        // Stops the user dragging the app bar directly. Collapsing still follows
                        // scrolling content.
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return false
                        }
                    })
        }

        // Paired with the removal in onDestroyView, so the listener lives only as long as the
        // view.
        appBar.addOnOffsetChangedListener(this)
    }

    /**
     * Voucher list loaded, update the badge on the vouchers tab with the promotional codes count
     */
    override fun onVoucherNumberUpdated(vouchers: List<VoucherModel>?) {

        // Sums promotional codes over all vouchers. A null list or null code lists count as 0. For
        // example, vouchers with 3 codes and with null codes give a badge of 3.
        var totalPromotionalCodes = 0

        vouchers?.forEach { it ->
            totalPromotionalCodes += it.promotionalCodes?.size ?: 0
        }

        tabLayout.updateBadgeOnTab(POSITION_VOUCHERS, totalPromotionalCodes)
    }

    /**
     * Unregister the AppBar Layout offset listener on view destroyed to prevent memory leaks
     */
    override fun onDestroyView() {
        appBar.removeOnOffsetChangedListener(this)

        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onViewCreated, so the title is set once the initial tab has been chosen.
        setupUI()
    }

    override fun readBundle() {
        arguments?.run {
            // Each key is read only when present, so missing arguments keep the field defaults.
            if (containsKey(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB)) {
                openMembershipTab = getBoolean(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB)
            }

            if (containsKey(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED)) {
                freeSeatAdClicked = getBoolean(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED)
            }

            if (containsKey(BUNDLE_EXTRA_VOUCHER_UUID)) {
                // The "" default keeps the field non-null and makes voucherUuid.isNotEmpty() the
                // "no voucher" test.
                voucherUuid = getString(BUNDLE_EXTRA_VOUCHER_UUID, "")
            }

            if (containsKey(BUNDLE_EXTRA_CARD_ID)) {
                cardId = getString(BUNDLE_EXTRA_CARD_ID, "")
            }
        }
    }

    /**
     * Show the cards list
     */
    fun showCards(cardId: String) {
        // fragmentsList is filled only in onViewCreated. Before that, the page call is skipped and
        // only the pager is moved.
        if (fragmentsList.isNotEmpty()) {
            (fragmentsList[POSITION_CARD] as? CardFragment)?.openCard(cardId)
        }

        // Index 0 is POSITION_CARD.
        viewPager?.setCurrentItem(0, true)
    }

    /**
     * Show the FreeSeat tab
     */
    fun showFreeSeatTab() {
        // Index 1 is POSITION_FREE_SEAT.
        viewPager.setCurrentItem(1, true)
    }

    /**
     * Show the Membership tab
     */
    fun showMembershipTab() {
        // Index 3 is POSITION_MEMBERSHIP.
        viewPager.setCurrentItem(3, true)
    }

    /**
     * Show the Vouchers tab and optionally select a specific id
     *
     * @param voucherUuid If not empty will select that voucher
     */
    fun showVouchers(voucherUuid: String, animate: Boolean = false) {
        if (fragmentsList.isNotEmpty()) {
            (fragmentsList[POSITION_VOUCHERS] as? VouchersFragment)?.run {
                selectVoucher(voucherUuid, animate)
            }
        }

        // Index 2 is POSITION_VOUCHERS.
        viewPager?.setCurrentItem(2, true)
    }

    /**
     * Update free seat user balance and set [ImageView] icon from a drawable
     */
    override fun updateUserBalance(balance: String?, balanceUpdated: Boolean) {

        // Null or blank text counts as no balance.
        userHasBalance = !balance.isNullOrBlank()

        // Shows the balance at once only while the free seat page is current. On other pages,
        // onPageScrolled decides visibility as the user swipes.
        if (viewPager.currentItem == POSITION_FREE_SEAT
                && userHasBalance) {
            balanceContainer.run {
                isFocusable = true
                isClickable = true
                visibility = View.VISIBLE
            }
        }

        balanceText.text = getString(R.string.free_seat_balance_placeholder, balance)
        balanceIcon.setImageResource(if (balanceUpdated) R.drawable.ic_balance_updated
        else R.drawable.ic_balance)
    }

    /**
     * Get the presenter for this class
     * @return The [PersonalAreaPresenter] implementation
     */
    override fun getPresenter(): Presenter<*> {
        return personalAreaPresenter
    }

    /**
     * Connection errors are not shown on this screen
     */
    override fun showConnectionError() {
    }

    /**
     * Not used by this screen
     */
    override fun showContent() {}

    /**
     * Not used by this screen
     */
    override fun showEmptyView() {}

    /**
     * Not used by this screen
     */
    override fun showLoading() {}

    /**
     * Show the free seat info screen
     */
    private fun openFreeSeatInfoScreen() {
        (activity as? MainActivity)?.run {
            addFragmentToBackStack(FreeSeatInfoFragment.newInstance(), FreeSeatInfoFragment.TAG)
        }
    }

    /**
     * Generic errors are not shown on this screen
     */
    override fun showGenericErrorView(message: String?) {
    }

    /**
     * Show a [VCFSnackbar] with the given message and a dismiss action
     */
    private fun showSnackbar(@StringRes messageId: Int) {
        VCFSnackbar.make(activity?.findViewById<View>(R.id.snackbarContainer) as ViewGroup,
                Snackbar.LENGTH_SHORT).run {
            setText(getString(messageId))
            // The action only dismisses the snackbar.
            setAction(getString(R.string.abonado_card_snackbar_dismiss)) { dismiss() }
            show()
        }
    }
}
