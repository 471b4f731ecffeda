/*
 * Shows the user's vouchers as a swipeable pager with one page per promotional code. A ViewFlipper
 * switches between content, loading, no-network, generic-error and empty states. The presenter is
 * asked for vouchers when the view is created and whenever an empty or error view is tapped. Its
 * onVouchersReceived callback flattens the list, builds the adapter and jumps to the voucher whose
 * uuid came in the arguments. App bar offset changes reshape paddings and pager margins as the bar
 * collapses, and page changes send an analytics event for the voucher now showing.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.vouchers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.viewpager.widget.ViewPager
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.util.DisplayUtils
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.views.VCFCardInfoDialogFragment
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.VoucherModel
import kotlinx.android.synthetic.main.fragment_vouchers.*

class VouchersFragment : VCFBaseViewFragment(), VouchersContract.View, VCFAppBarLayoutOffsetCallback, View.OnClickListener {

    // Flattened list backing the pager; its indexes equal pager positions, which selectVoucher and
    // sendVoucherAnalyticsEvent both rely on.
    private var promoCodeVouchers = ArrayList<VoucherModel>()
    // Uuid of the voucher to show first; if it stays empty, selectVoucher opens the first page.
    private var voucherUuid: String = ""
    // Pixel value of vouchers_vertical_margin; 0 means not yet read, so it is loaded on the first
    // app bar offset.
    private var verticalMargin = 0
    // Held so that a repeat delivery of vouchers swaps the listener instead of stacking a second
    // one that would send duplicate events.
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    // Views
    private var mLoadingView: View? = null
    // Flipper children captured by index in setupUI; null until then.
    private var mEmptyView: View? = null
    private var mNetworkErrorView: View? = null
    private var mGenericErrorView: View? = null

    /** Presenter of this screen, created on first use. */
    private val vouchersPresenter: VouchersPresenter by lazy { VouchersPresenter(context, this) }

    override val presenter: Presenter<*>
        get() = vouchersPresenter

    override fun readBundle() {
        // The uuid is overwritten only when the key exists; a null stored value still ends up as
        // an empty string.
        if (arguments?.containsKey(BUNDLE_EXTRA_VOUCHER_UUID) == true) {
            voucherUuid = arguments?.getString(BUNDLE_EXTRA_VOUCHER_UUID, "")?:""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_vouchers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Vouchers", null)
        setupUI()
        // setupUI must run first because it captures the flipper children that onClick and
        // onAppBarOffsetChanged use.
        loadContent()
    }

    override fun onVouchersReceived(vouchersList: List<VoucherModel>) {

        // A fresh list on each delivery avoids appending duplicates. Each copy keeps its parent's
        // uuid, so one voucher with codes x and y becomes two pages sharing a uuid, and a voucher
        // with null codes adds none.
        promoCodeVouchers = ArrayList()

        // Ignore all vouchers that do not have a promotional code, use every promo
        // code in every voucher on its own.
        vouchersList.forEach { voucherModel ->
            voucherModel.promotionalCodes?.also { promoCodes ->
                promoCodes.forEach { promoCode ->
                    promoCodeVouchers.add(
                        VoucherModel(
                            voucherModel.id,
                            voucherModel.uuid,
                            voucherModel.title,
                            voucherModel.subtitle,
                            voucherModel.description,
                            voucherModel.cover,
                            arrayListOf(promoCode),
                            voucherModel.startDate,
                            voucherModel.endDate,
                            voucherModel.termsOfUseSubtitle,
                            voucherModel.termsOfUseTitle,
                            voucherModel.termsOfUseDescription,
                            voucherModel.tags
                        )
                    )
                }
            }
        }

        // The adapter's callback gets the promo image and a rotate flag and opens it in a dialog
        // on the child fragment manager.
        val pagerAdapter = VouchersViewPagerAdapter(
            LayoutInflater.from(context),
            promoCodeVouchers
        ) { promoImage, rotateImage ->

            // Enable bright screen and, if requested, rotate the image
            val dialogFragment = VCFCardInfoDialogFragment.newInstance()
                .setImageDrawable(promoImage)
                .changeScreenBrightness()

            if (rotateImage) {
                dialogFragment
                    .rotateImageWith(90f)
                    .resizeImage()
            }

            dialogFragment.show(childFragmentManager, TAG)
        }

        // Half of this horizontal padding becomes the gap between pages; for example, 32 px of
        // padding gives a 16 px page margin.
        val width = DisplayUtils.toPixels(
            context?.resources,
            DisplayUtils.getDimension(context, R.dimen.vouchers_padding_horizontal)
        )

        viewPager.adapter = pagerAdapter
        // Keeps up to three pages built on each side; with clipToPadding off, neighbouring pages
        // show inside the padding.
        viewPager.offscreenPageLimit = 3
        viewPager.clipToPadding = false
        viewPager.pageMargin = width / 2
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                sendVoucherAnalyticsEvent()
            }
        }
        pageChangeListener?.let { viewPager.addOnPageChangeListener(it) }

        // Passes false, so no event is sent directly, though a page change made here can still
        // send one through the listener.
        selectVoucher(voucherUuid, false)
    }

    override fun onAppBarOffsetChanged(verticalOffset: Int, totalScrollRange: Int) {
        if (totalScrollRange >= 0) {
            // Worked example: with a range of 200, an offset of 0 gives padding 200 and factor 0,
            // while an offset of -200 gives padding 0 and factor 1.
            val bottomPadding = verticalOffset + totalScrollRange
            mEmptyView?.setPadding(0, 0, 0, bottomPadding)
            mGenericErrorView?.setPadding(0, 0, 0, bottomPadding)
            mLoadingView?.setPadding(0, 0, 0, bottomPadding)
            mNetworkErrorView?.setPadding(0, 0, 0, bottomPadding)

            viewPager?.setPadding(viewPager.paddingStart, 0, viewPager.paddingEnd, bottomPadding)

            if (verticalMargin == 0) {
                verticalMargin = context?.resources?.getDimensionPixelSize(R.dimen.vouchers_vertical_margin)?:0
            }
            val factor = 1 - (bottomPadding / totalScrollRange.toFloat())

            // Shift the pager's margins along with the collapsing app bar
            viewPager?.post {
                // With margin m, the top margin moves from m to 2m and the bottom from m to 0 as
                // the factor goes from 0 to 1; for m = 24, expanded is 24/24 and collapsed is
                // 48/0.
                val layoutParams = viewPager?.layoutParams as? ViewGroup.MarginLayoutParams
                layoutParams?.let {
                    it.topMargin = verticalMargin + (verticalMargin * factor).toInt()
                    it.bottomMargin = verticalMargin - (verticalMargin * factor).toInt()
                }
                // Assigning the params back is what makes the pager lay out again with the new
                // margins.
                viewPager?.layoutParams = layoutParams
            }
        }
    }

    override fun onClick(view: View?) {
        // Views are matched by id, so a tap on any of the three state views requests vouchers
        // again.
        if (view?.id == mNetworkErrorView?.id || view?.id == mGenericErrorView?.id || view?.id == mEmptyView?.id) {
            loadContent()
        }
    }

    private fun loadContent() {
        vouchersPresenter.getVouchers()
    }

    private fun setupUI() {
        // requireView throws before onCreateView has returned; the child indexes must match the
        // child order of the flipper in the layout.
        val flipperView = requireView().findViewById<ViewFlipper>(R.id.flipper)
        mEmptyView = flipperView.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        mNetworkErrorView = flipperView.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        mGenericErrorView = flipperView.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        mLoadingView = flipperView.getChildAt(FLIPPER_POSITION_LOADING)

        mEmptyView?.setOnClickListener(this)
        mNetworkErrorView?.setOnClickListener(this)
        mGenericErrorView?.setOnClickListener(this)
    }

    fun selectVoucher(voucherUuid: String, sendAnalyticEvent: Boolean) {
        var voucherIdx: Int = if (!voucherUuid.isNullOrEmpty()) {
            // indexOfFirst returns -1 for an unknown uuid, which is clamped to 0 below; when uuids
            // are shared, the first matching page wins.
            promoCodeVouchers.indexOfFirst { it.uuid == voucherUuid }
        } else 0
        if (voucherIdx < 0)
            voucherIdx = 0
        viewPager?.currentItem = voucherIdx

        if (sendAnalyticEvent) {
            sendVoucherAnalyticsEvent()
        }
    }
	
	fun sendVoucherAnalyticsEvent() {

        // A missing pager counts as position 0, and the bounds check skips the event when the list
        // is empty or shorter than the position.
        val position: Int = viewPager?.currentItem ?: 0
        if (promoCodeVouchers.isNotEmpty() && position < promoCodeVouchers.size) {
            val voucher: VoucherModel = promoCodeVouchers[position]
            // The label is the title and addTags() joined by " - ", or addTags() alone when the
            // title is null or empty.
            val label = if (voucher.title.isNullOrEmpty()) {
                voucher.addTags()
            } else {
                "${voucher.title} - ${voucher.addTags()}"
            }
            ValenciaApplication.getInstance(layoutInflater.context)?.sendAnalyticsEvent("ViewVoucher", Globals.Companion.AnalyticsCategory.VOUCHERS.category, label)
        }
    }

    override fun showLoading() {
        // Each show method selects its own child index in the flipper.
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showConnectionError() {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(errorMessage: String?) {
        view?.findViewById<ViewFlipper>(R.id.flipper)?.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showContent() {
        // An empty list after flattening means no voucher had a promo code, so the empty view wins
        // even when content is requested.
        if (promoCodeVouchers.isEmpty()) {
            showEmptyView()
            return
        }
        val flipperView = requireView().findViewById<ViewFlipper>(R.id.flipper)
        if (flipperView.displayedChild != FLIPPER_POSITION_CONTENT) {
            flipperView.displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    companion object {
        val TAG: String = VouchersFragment::class.java.canonicalName

        /**
         * These must follow the child order of the flipper in fragment_vouchers, since the show
         * methods and setupUI index by them.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val BUNDLE_EXTRA_VOUCHER_UUID = "voucher_uuid"

        /**
         * Stores the uuid under the key that readBundle reads back.
         */
        fun newInstance(voucherUuid: String): VouchersFragment {
            return VouchersFragment().apply {
                arguments = Bundle()
                arguments?.putString(BUNDLE_EXTRA_VOUCHER_UUID, voucherUuid)
            }
        }
    }
}
