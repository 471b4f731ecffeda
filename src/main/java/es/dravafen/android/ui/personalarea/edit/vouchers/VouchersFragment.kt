/*
 * Shows the user's vouchers as swipeable pages, one page per promotional code, inside a flipper
 * that switches between content, loading, network error, generic error and empty views. The
 * presenter starts a load in onViewCreated, then calls back onVouchersReceived to build the pages
 * and one of the show methods to pick the flipper child. readBundle stores the uuid given to
 * newInstance, and the matching page is selected once the pages are built. App bar offset changes
 * move the padding of every state view and the pager margins, and tapping an empty or error view
 * loads again.
 */
package es.dravafen.android.ui.personalarea.edit.vouchers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import cr.legend.base.framework.Presenter
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.VoucherModel
import es.dravafen.android.databinding.FragmentVouchersBinding
import es.dravafen.android.ui.feed.abonado.VCFCardInfoDialogFragment
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.showChildAtIndex

class VouchersFragment : VCFBaseViewFragment(), VouchersContract.View,
                         VCFAppBarLayoutOffsetCallback, View.OnClickListener {

    /**
     * Built lazily on first use, whether that is the load from onViewCreated or a getPresenter
     * call.
     */
    private val vouchersPresenter: VouchersPresenter by lazy {
        VouchersPresenter(context, this)
    }

    /**
     * Uuid to select after the vouchers arrive. An empty value selects the first page.
     */
    private var voucherUuid: String = ""
    /**
     * Flattened page list. Its indexes match the pager positions, so selectVoucher and the
     * analytics event read it by currentItem.
     */
    private var promoCodeVouchers: ArrayList<VoucherModel> = arrayListOf()

    private lateinit var binding: FragmentVouchersBinding
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var networkErrorView: View? = null

    /**
     * Pixel value of vouchers_vertical_margin, read on the first app bar offset. Zero means it has
     * not been read yet.
     */
    private var verticalMargin: Int = 0
    /**
     * Kept so that a later onVouchersReceived can remove the previous listener before adding a new
     * one, and each page selection sends one event.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentVouchersBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ValenciaApplication.getInstance(context)?.setScreenName(
            activity,
            "Profile - Vouchers",
            null)

        setupUI()
        loadContent()
    }

    private fun loadContent() {
        vouchersPresenter.getVouchers()
    }

    private fun setupUI() {
        // Children are fetched by fixed index, so the layout's child order must match the
        // FLIPPER_POSITION constants.
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)

        // The loading view gets no listener, so only the empty and error views retry on tap.
        emptyView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
    }

    override fun onVouchersReceived(vouchersList: List<VoucherModel>) {
        // A fresh list on each call, so pages from an earlier load are dropped.
        promoCodeVouchers = arrayListOf()

        // One page per promotional code, each carrying its voucher's data
        for (voucher in vouchersList) {
            // A voucher with codes A and B gives two pages, each copy holding one code. A voucher
            // with null or no codes gives no page.
            voucher.promotionalCodes?.forEach { promotionalCode ->
                promoCodeVouchers.add(VoucherModel(
                    voucher.id,
                    voucher.uuid,
                    voucher.title,
                    voucher.subtitle,
                    voucher.description,
                    voucher.cover,
                    arrayListOf(promotionalCode),
                    voucher.startDate,
                    voucher.endDate,
                    voucher.termsOfUseSubtitle,
                    voucher.termsOfUseTitle,
                    voucher.termsOfUseDescription,
                    voucher.tags))
            }
        }

        // Tapping a page opens its image in a dialog with the screen brightness changed. If
        // shouldRotate is set, the image is turned 90 degrees and resized.
        val adapter = VouchersViewPagerAdapter(
            LayoutInflater.from(context),
            promoCodeVouchers) { voucherDrawable, shouldRotate ->

            val dialogFragment = VCFCardInfoDialogFragment.newInstance()
                .setImageDrawable(voucherDrawable)
                .changeScreenBrightness()

            if (shouldRotate) dialogFragment.rotateImageWith(90f).resizeImage()

            dialogFragment.show(childFragmentManager, TAG)
        }
        // The horizontal padding dimension converted to pixels. Half of it becomes the gap between
        // pages.
        val horizontalPadding = DeviceInfo.dpToPx(
            resources,
            DeviceInfo.getDimension(requireContext(), R.dimen.vouchers_padding_horizontal))

        with(binding.viewPager) {
            this.adapter = adapter
            offscreenPageLimit = 3
            // With clipping to padding off, the neighbouring pages stay visible in the pager's
            // padding.
            clipToPadding = false
            setPageMargin(horizontalPadding / 2)
            // Removes the listener from any earlier load before adding the new one.
            pageChangeListener?.let { removeOnPageChangeListener(it) }
            pageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    sendVoucherAnalyticsEvent()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
            pageChangeListener?.let { addOnPageChangeListener(it) }
        }

        // No event is sent here. The page listener sends one when the user changes page.
        selectVoucher(voucherUuid, false)
    }

    override fun readBundle() {
        arguments?.apply {
            if (containsKey(BUNDLE_EXTRA_VOUCHER_UUID)) {
                voucherUuid = getString(BUNDLE_EXTRA_VOUCHER_UUID, "")
            }
        }
    }

    fun selectVoucher(voucherUuid: String, sendEvent: Boolean) {
        // A blank uuid, or one with no match, selects page 0. Pages split from one voucher share
        // its uuid, so the first of them is chosen. Before the view exists there is nothing to
        // select: the voucher of the arguments is selected once the vouchers are shown.
        if (!this::binding.isInitialized) return
        // With pages for uuids [u1, u1, u2], "u2" gives 2, while "u9" gives -1, which falls back
        // to 0.
        val index = if (voucherUuid.isBlank()) 0 else promoCodeVouchers.indexOfFirst { voucher ->
            voucher.uuid == voucherUuid
        }.takeIf { it >= 0 } ?: 0

        binding.viewPager.currentItem = index

        if (sendEvent) sendVoucherAnalyticsEvent()
    }

    fun sendVoucherAnalyticsEvent() {
        // Can be called before the view exists, for example through the pager's page change. In
        // that case nothing is sent.
        if (!this::binding.isInitialized) return

        val currentItem = binding.viewPager.currentItem
        // Guards against a pager position past the end of the list, for example before any page
        // exists.
        val voucher = if (promoCodeVouchers.isEmpty() || currentItem >= promoCodeVouchers.size) {
            null
        } else promoCodeVouchers[currentItem]

        if (voucher == null) return

        // A title of "Gift" gives the label "Gift - " followed by addTags(). A blank or null title
        // gives addTags() alone.
        val label = if (!voucher.title.isNullOrBlank()) {
            "${voucher.title} - ${voucher.addTags()}"
        } else {
            voucher.addTags()
        }

        ValenciaApplication.getInstance(layoutInflater.context)?.sendAnalyticsEvent(
            "ViewVoucher",
            AnalyticsCategory.VOUCHERS.category,
            label)
    }

    override fun showContent() {
        // Vouchers without promotional codes give no page: the empty view shows instead.
        if (promoCodeVouchers.isEmpty()) {
            showEmptyView()
            return
        }
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun getPresenter(): Presenter = vouchersPresenter

    override fun onAppBarOffsetChanged(offsetTop: Int, appBarHeight: Int) {
        // Acts only for non-negative offsets, and only after the view exists.
        if (offsetTop >= 0 && this::binding.isInitialized) {
            // The state views and the pager get this sum as bottom padding. The pager keeps its
            // side padding.
            val offset = offsetTop + appBarHeight
            emptyView?.setPadding(0, 0, 0, offset)
            genericErrorView?.setPadding(0, 0, 0, offset)
            loadingView?.setPadding(0, 0, 0, offset)
            networkErrorView?.setPadding(0, 0, 0, offset)

            binding.viewPager.setPadding(binding.viewPager.paddingStart, 0,
                                         binding.viewPager.paddingEnd, offset)

            if (verticalMargin == 0)
                verticalMargin = context?.resources?.getDimensionPixelSize(
                    R.dimen.vouchers_vertical_margin) ?: 0

            // With appBarHeight 200 and offsetTop 0, offset is 200 and the factor is 0, so both
            // margins equal verticalMargin. With offsetTop 100, offset is 300 and the factor is
            // -0.5, so a margin of 40 gives 20 on top and 60 on the bottom.
            val margin = 1 - offset.toFloat() / appBarHeight

            // Runs on a later pass of the main loop instead of inside this callback.
            binding.viewPager.post {
                val params = binding.viewPager.layoutParams as? ViewGroup.MarginLayoutParams

                params?.topMargin = verticalMargin + (verticalMargin * margin).toInt()
                params?.bottomMargin = verticalMargin - (verticalMargin * margin).toInt()

                binding.viewPager.layoutParams = params
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Any tap on the empty or error views starts a new load through the presenter.
            networkErrorView?.id, genericErrorView?.id, emptyView?.id -> loadContent()
            else -> {

            }
        }
    }

    companion object {

        /**
         * Also used as the tag of the voucher image dialog.
         */
        val TAG = VouchersFragment::class.java.canonicalName

        private val BUNDLE_EXTRA_VOUCHER_UUID = "voucher_uuid"

        /**
         * Child indexes inside the flipper. They must follow the layout's child order.
         */
        private val FLIPPER_POSITION_CONTENT = 0
        private val FLIPPER_POSITION_LOADING = 1
        private val FLIPPER_POSITION_NO_NETWORK = 2
        private val FLIPPER_POSITION_GENERIC_ERROR = 3
        private val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Stores the uuid in the arguments, where readBundle picks it up.
         */
        fun newInstance(voucherUuid: String): VouchersFragment {
            val args = Bundle()
            val fragment = VouchersFragment()

            args.putString(BUNDLE_EXTRA_VOUCHER_UUID, voucherUuid)
            fragment.setArguments(args)

            return fragment
        }
    }
}
