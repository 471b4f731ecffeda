/*
 * Hosts the personal area as a five-page tabbed view pager (card, free seat, vouchers, membership,
 * profile) and routes presenter callbacks to the header, the balance chip, the vouchers badge and
 * the refresh button. readBundle copies the fragment arguments into fields; onViewCreated then
 * reads them to build the card and vouchers pages and to pick the starting tab, so the arguments
 * must be read before the view is built. The order of fragmentsList, the tab titles array and the
 * POSITION_ constants must stay in step, because every lookup is by index. Page scrolling fades
 * the free seat balance chip, and app bar collapsing fades the header and is forwarded to child
 * pages that implement the offset callback.
 */
package es.dravafen.android.ui.personalarea.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.VoucherModel
import es.dravafen.android.databinding.FragmentPersonalAreaBinding
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.personalarea.edit.card.CardFragment
import es.dravafen.android.ui.personalarea.edit.freeseat.FreeSeatFragment
import es.dravafen.android.ui.personalarea.edit.freeseat.info.FreeSeatInfoFragment
import es.dravafen.android.ui.personalarea.edit.membership.MembershipFragment
import es.dravafen.android.ui.personalarea.edit.profile.ProfileFragment
import es.dravafen.android.ui.personalarea.edit.vouchers.VouchersFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubViewPagerAdapter
import es.dravafen.android.utils.views.VCFSnackbar

class PersonalAreaFragment : VCFBaseViewFragment(), PersonalAreaContract.View, AppBarLayout.OnOffsetChangedListener {

    //region Private fields

    private lateinit var binding: FragmentPersonalAreaBinding

    /**
     * Starting-tab request taken from the arguments; consumed once in onViewCreated.
     */
    private var openMembershipTab = false
    /**
     * One-shot analytics flags: each tab's open event is sent at most once per fragment instance,
     * on its first selection.
     */
    private var cardTabSelected = false
    private var profileTabSelected = false
    private var freeSeatTabSelected = false
    private var membershipTabSelected = false
    private var userHasCards = false
    /**
     * Set by updateUserBalance from the presenter; when false, the balance chip stays invisible on
     * the free seat page.
     */
    private var userHasBalance = false
    /**
     * Last app bar offset measured from the collapsed position, kept so that unchanged offsets are
     * not forwarded to child pages again.
     */
    private var currentOffset = 0
    private var freeSeatAdClicked = false
    private lateinit var pagerAdapter: VCFClubViewPagerAdapter

    /**
     * Lazy because requireContext throws until the fragment is attached.
     */
    private val personalAreaPresenter by lazy { PersonalAreaPresenter(requireContext(), this) }
    private var fragmentsList: ArrayList<Fragment> = ArrayList()
    private var cardId: String = ""
    /**
     * Empty means no voucher was requested, so onViewCreated does not jump to the vouchers tab for
     * it.
     */
    private var voucherUuid: String = ""

    // endregion

    companion object {

        //region Private fields

        private const val BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB = "open_membership_tab"
        private const val BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED = "free_seat_ad_clicked"
        private const val BUNDLE_EXTRA_VOUCHER_UUID = "voucher_uuid"
        private const val BUNDLE_EXTRA_CARD_ID = "card_id"

        /**
         * Page indexes; they must match the order of fragmentsList and of
         * R.array.profile_tab_titles.
         */
        private const val POSITION_CARD = 0
        private const val POSITION_FREE_SEAT = 1
        private const val POSITION_VOUCHERS = 2
        private const val POSITION_MEMBERSHIP = 3
        private const val POSITION_PROFILE = 4

        // endregion

        // set the tag for the view using class name
        val TAG = PersonalAreaFragment::class.java.canonicalName

        /**
         * Stores all four values; readBundle reads each one back only if its key is present.
         */
        fun newInstance(openMembershipTab: Boolean, freeSeatAdClicked: Boolean, cardId: String, voucherUuid: String): PersonalAreaFragment {
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB, openMembershipTab)
            bundle.putBoolean(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED, freeSeatAdClicked)
            bundle.putString(BUNDLE_EXTRA_CARD_ID, cardId)
            bundle.putString(BUNDLE_EXTRA_VOUCHER_UUID, voucherUuid)
            return PersonalAreaFragment().apply {
                arguments = bundle
            }
        }

    }

    // region Override Fragment functions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent on every onCreate, including recreations of the fragment.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenProfile",
            Globals.Companion.AnalyticsCategory.NAVIGATION.category)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPersonalAreaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()

        // Built here because cardId and voucherUuid are only known after readBundle; the order
        // must match the POSITION_ constants.
        fragmentsList = arrayListOf(CardFragment.newInstance(cardId),
            FreeSeatFragment.newInstance(),
            VouchersFragment.newInstance(voucherUuid),
            MembershipFragment.newInstance(),
            ProfileFragment.newInstance())

        // create the adapter for the view pager
        pagerAdapter = VCFClubViewPagerAdapter(
            fragmentsList,
            context?.resources?.getStringArray(R.array.profile_tab_titles)!!.toList(),
            childFragmentManager)

        binding.tabLayout.apply {
            // Tabs use the same titles array as the adapter, so labels line up with the pages by
            // index.
            addTabs(this@PersonalAreaFragment.context?.resources?.getStringArray(R.array.profile_tab_titles)!!.toList())
            showTabIndicator(true)
        }
        binding.viewPager.apply {
            // With five pages the limit is 4, so every page stays alive once created and the
            // instances in fragmentsList remain the ones shown.
            offscreenPageLimit = fragmentsList.size - 1
            // setup the view pager
            adapter = pagerAdapter
        }

        // set the viewPager to the tabLayout
        binding.tabLayout.setViewPager(binding.viewPager)
        // Badge count is set later by onVoucherNumberUpdated.
        binding.tabLayout.addBadgeToTab(POSITION_VOUCHERS)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                when {
                    position < POSITION_FREE_SEAT -> {
                        // On the card page, swiping toward free seat fades the chip in over the
                        // first 55% of the swipe: an offset of 0 gives alpha 0, 0.275 gives 0.5,
                        // and 0.55 or more gives 1. The chip stays non-clickable while it fades.
                        val alphaOffset: Float = Math.max(0f, ((0.55f - positionOffset) / 0.55f))
                        binding.balanceContainer.alpha = 1 - alphaOffset
                        binding.balanceContainer.isFocusable = false
                        binding.balanceContainer.isClickable = false
                    }
                    position < POSITION_VOUCHERS -> {
                        // On the free seat page this is the reverse fade: an offset of 0 gives
                        // alpha 1, 0.275 gives 0.5, and 0.55 or more gives 0. The chip is shown
                        // only when the user has a balance.
                        val alphaOffset: Float = Math.max(0f, ((0.55f - positionOffset) / 0.55f))
                        binding.balanceContainer.visibility = if (userHasBalance) {
                            binding.balanceContainer.isFocusable = true
                            binding.balanceContainer.isClickable = true
                            binding.balanceContainer.alpha = alphaOffset
                            View.VISIBLE
                        } else {
                            View.INVISIBLE
                        }
                    }
                    else -> binding.balanceContainer.visibility = View.INVISIBLE
                }
            }

            // Every tab except vouchers logs its open event once; the vouchers page logs its own
            // event on every selection.
            override fun onPageSelected(position: Int) {
                when {
                    position == POSITION_CARD && !cardTabSelected -> {
                        cardTabSelected = true
                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenCardTabOnProfile",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_PROFILE && !profileTabSelected -> {
                        profileTabSelected = true
                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenProfileTabOnProfile",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_FREE_SEAT && !freeSeatTabSelected -> {
                        freeSeatTabSelected = true
                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenAsientoLibreTabOnProfile",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_MEMBERSHIP && !membershipTabSelected -> {
                        membershipTabSelected = true
                        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenMembershipTabOnProfile",
                            Globals.Companion.AnalyticsCategory.NAVIGATION.category)
                    }
                    position == POSITION_VOUCHERS -> {
                        (fragmentsList[POSITION_VOUCHERS] as? VouchersFragment)?.sendVoucherAnalyticsEvent()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Only the first true case applies, so a free seat ad request wins over the membership
        // request, which wins over a voucher id.
        when {
            freeSeatAdClicked -> showFreeSeatTab()
            openMembershipTab -> showMembershipTab()
            voucherUuid.isNotEmpty() -> showVouchers(voucherUuid, true)
        }

        binding.balanceContainer.setOnClickListener { openFreeSeatInfoScreen() }

        // Disabled until the presenter calls onRefreshCompleted, so a second request cannot start
        // while one is still pending.
        binding.refresh.setOnClickListener {
            binding.refresh.isEnabled = false
            personalAreaPresenter.refreshMembership()
        }

        (binding.appBar.layoutParams as CoordinatorLayout.LayoutParams).apply {
            // The behavior can be null before the first layout; one is created so the drag
            // callback can be attached.
            if (behavior == null) {
                behavior = AppBarLayout.Behavior()
            }
            (behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                // Dragging directly on the app bar does nothing.
                override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
            })
        }

        // Registered as the app bar listener here and removed in onDestroyView.
        binding.appBar.addOnOffsetChangedListener(this)
    }

    override fun onDestroyView() {
        // Removed before super.onDestroyView so the listener does not outlive the view.
        binding?.appBar?.removeOnOffsetChangedListener(this)
        super.onDestroyView()
    }

    // endregion

    // region override person area contract.view interface

    override fun getPresenter(): Presenter = personalAreaPresenter

    /**
     * Loading, content, error and empty states have no visual handling in this screen.
     */
    override fun showLoading() {

    }

    override fun showContent() {
    }

    override fun showConnectionError() {
    }

    override fun showGenericErrorView(message: String?) {
    }

    override fun showEmptyView() {
    }

    override fun updateUserBalance(freeSeatBalanceString: String?, balanceUpdated: Boolean) {
        // A null or blank balance string counts as no balance.
        userHasBalance = !freeSeatBalanceString.isNullOrBlank()
        // Shows the chip at once only when the free seat page is current; on other pages the
        // page-scroll listener decides its visibility.
        if (binding.viewPager.currentItem == POSITION_FREE_SEAT && userHasBalance) {
            binding.balanceContainer.isFocusable = true
            binding.balanceContainer.isClickable = true
            binding.balanceContainer.visibility = View.VISIBLE
        }
        binding.balanceText.text = getString(R.string.free_seat_balance_placeholder, freeSeatBalanceString)
        // The icon marks whether the presenter reported the balance as freshly updated.
        binding.balanceIcon.setImageResource(if (balanceUpdated) R.drawable.ic_balance_updated else R.drawable.ic_balance)
    }

    override fun onCardInfoUpdated(userHasCards: Boolean) {
        this.userHasCards = userHasCards
    }

    override fun onVoucherNumberUpdated(vouchers: List<VoucherModel>?) {
        // Counts promotional codes, not vouchers: two vouchers with 3 codes and with null codes
        // give a badge of 3, and a null list gives 0.
        val vouchersCount = vouchers?.fold(0) { a, voucher -> a + (voucher.promotionalCodes?.size ?: 0) } ?: 0
        binding.tabLayout.updateBadgeOnTab(POSITION_VOUCHERS, vouchersCount)

    }

    /**
     * Each refresh outcome from the presenter maps to its own snackbar message.
     */
    override fun onMembershipBeingRefreshedTooManyTimes() {
        showSnackbar(R.string.refresh_membership_too_many_times_error_message)
    }

    override fun onErrorRefreshingMembership() {
        showSnackbar(R.string.refresh_membership_error_message)
    }

    override fun onMembershipSuccessfullyRefreshed() {
        showSnackbar(R.string.refresh_membership_success_message)
    }

    override fun onRefreshCompleted() {
        // Re-enables the button disabled in the refresh click handler.
        binding.refresh.isEnabled = true
    }

    // endregion

    // region override VCFBaseViewFragment functions

    override fun readBundle() {
        // Only keys that are present overwrite the fields; missing keys keep the field defaults.
        arguments?.apply {
            if (containsKey(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB)) {
                openMembershipTab = getBoolean(BUNDLE_EXTRA_OPEN_MEMBERSHIP_TAB, false)
            }
            if (containsKey(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED)) {
                freeSeatAdClicked = getBoolean(BUNDLE_EXTRA_FREE_SEAT_AD_CLICKED, false)
            }
            if (containsKey(BUNDLE_EXTRA_VOUCHER_UUID)) {
                voucherUuid = getString(BUNDLE_EXTRA_VOUCHER_UUID, "")
            }
            if (containsKey(BUNDLE_EXTRA_CARD_ID)) {
                cardId = getString(BUNDLE_EXTRA_CARD_ID, "")
            }
        }
    }

    // endregion

    // region Private functions

    private fun openFreeSeatInfoScreen() {
        (activity as? MainActivity)?.addFragmentToBackStack(FreeSeatInfoFragment.newInstance(), FreeSeatInfoFragment.TAG)
    }

    // endregion

    private fun setupUI() {
        // resolveString receives the bundled title text together with its i18n resource id.
        binding.toolbarTitle.text = TPI18nManager
            .getI18nInstance(context)
            .resolveString(getString(R.string.personal_area_page_title),
                R.string.personal_area_page_title_i18n)
    }

    private fun showSnackbar(@StringRes messageId: Int) {
        // Requires the host activity's layout to contain snackbarContainer.
        VCFSnackbar.make(activity?.findViewById<View>(R.id.snackbarContainer) as ViewGroup,
            Snackbar.LENGTH_SHORT).apply {
            setText(getString(messageId))
            // The dismiss action closes the snackbar before its short timeout.
            setAction(getString(R.string.abonado_card_snackbar_dismiss)) { dismiss() }
            show()
        }
    }

    fun showCards(cardId: String) {
        // The list is empty until onViewCreated, so the card is opened only once the pages exist.
        if (fragmentsList.isNotEmpty()) {
            (fragmentsList[POSITION_CARD] as? CardFragment)?.openCard(cardId)
        }
        binding.viewPager.setCurrentItem(POSITION_CARD, true)
    }

    /**
     * smoothScroll goes only to VouchersFragment; the pager itself always scrolls smoothly.
     */
    fun showVouchers(voucherUuid: String, smoothScroll: Boolean = false) {
        if (fragmentsList.isNotEmpty()) {
            (fragmentsList[POSITION_VOUCHERS] as? VouchersFragment)?.selectVoucher(voucherUuid,
                smoothScroll)
        }
        binding.viewPager.setCurrentItem(POSITION_VOUCHERS, true)

    }

    /**
     * Selecting the page also triggers the page-change listener, which updates the balance chip
     * and analytics.
     */
    fun showFreeSeatTab() {
        binding.viewPager.setCurrentItem(POSITION_FREE_SEAT, true)
    }

    fun showMembershipTab() {
        binding.viewPager.setCurrentItem(POSITION_MEMBERSHIP, true)
    }

    //region AppBarLayout.OnOffsetChangedListener

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed): with a range of
        // 300 and an offset of -150 the ratio is 0.5, so the header alpha is 0.5. A null layout
        // gives a ratio of 1, which hides the header.
        val alphaOffset: Float = appBarLayout?.let { (verticalOffset * -1) / it.totalScrollRange.toFloat() }
            ?: 1f
        binding.personalAreaBackgroundImage.alpha = 1 - alphaOffset
        binding.toolbar.alpha = 1 - alphaOffset
        // Distance from the collapsed position: with a range of 300 and a verticalOffset of -100
        // this gives 200; fully expanded equals the range.
        val offset = verticalOffset + (appBarLayout?.totalScrollRange ?: 0)
        if (offset != currentOffset) {
            currentOffset = offset
            // Children that do not implement VCFAppBarLayoutOffsetCallback are skipped; the others
            // receive the raw offset and the range.
            fragmentsList.forEach {
                (it as? VCFAppBarLayoutOffsetCallback)?.onAppBarOffsetChanged(verticalOffset,
                    appBarLayout?.totalScrollRange ?: 0)
            }
        }
    }

    //endregion
}
