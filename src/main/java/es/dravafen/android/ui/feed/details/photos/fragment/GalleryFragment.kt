package es.dravafen.android.ui.feed.details.photos.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.databinding.FragmentGalleryBinding
import es.dravafen.android.ui.feed.details.photos.FeedItemPhotosDetailsActivity
import es.dravafen.android.ui.feed.details.photos.GalleryDetailsPagerAdapter
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog
import es.dravafen.android.utils.tools.ExtensionUtils.decodeWithBlur

/**
 * [GalleryFragment] Controller object for Gallery Compatible Objects.
 * Usage:
 * * Create a [GalleryFragment] passing model or Object with gallery related Data.
 * * Objects can be GalleryID or  [GalleryModel] or [FeedSocialNetworkModel]
 * * [GalleryFragment] will handle the view requests for [GalleryFragmentPresenter]
 * * Upon Activity creation [onActivityCreated] getItemDetails is called when no media is available yet.
 * * After Load item or Content is available [onItemLoaded] and continues flow.
 * * Gallery Pager Adapter [GalleryDetailsPagerAdapter] is created and populated,
 * * [hideBlur] values and listeners are assigned.
 */
class GalleryFragment : VCFBaseViewFragment(), GalleryFragmentContract.View, View.OnClickListener,
    GalleryDetailsPagerAdapter.OnZoomListener, GalleryDetailsPagerAdapter.OnImageClickListener,
    GalleryDetailsPagerAdapter.OnVideoFullScreenListener {

    private var itemID: String = "0"
    private var itemPosition: Int = 0
    private var itemSource: Int = 0
    private var analyticsPauseVideoLabel = ""
    private var itemModel: List<MediaModel>? = null

    internal lateinit var binding: FragmentGalleryBinding

    internal var feedGalleryAdapter: GalleryDetailsPagerAdapter? = null
    internal var itemSelectedListener: OnItemSelectedListener? = null

    private lateinit var blurImages: Array<Bitmap?>

    private var connectivityErrorView: View? = null
    private var emptyErrorView: View? = null
    private var genericErrorView: View? = null

    private var hasCaption = false

    /**
     * Presenter created lazily on first use.
     */
    private val presenter by lazy { GalleryFragmentPresenter(context, this) }

    /**
     * Get the media currently shown in the pager, or null when no media is loaded.
     */
    fun getSelectedMedia(): MediaModel? = itemModel?.get(binding.detailsGalleryViewPager.currentItem)

    /**
     * OnActivityCreated Callback. [setupUI] sets up the flipper views.
     * If the media list is already available [onItemLoaded] is called, otherwise [loadContent].
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        when {
            // A list from the arguments is shown straight away; otherwise the presenter loads
            // details for itemID.
            itemModel != null -> itemModel?.let { onItemLoaded(it) }
            else -> loadContent()
        }
    }

    /**
     * Activity Callback [onAttach]. Keeps the activity as [OnItemSelectedListener] when it implements it.
     * Otherwise no selection callbacks are made.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // A host that is not an OnItemSelectedListener leaves the listener null, and page
            // selection is then not reported.
            itemSelectedListener = activity as OnItemSelectedListener
        } catch (e: ClassCastException) {
            "$activity does not implement OnItemSelectedListener"
        }
    }

    /**
     * Click Callback , [connectivityErrorView] , [emptyErrorView] , [genericErrorView]
     * Will retrigger the data fetch as __RetryCall__
     */
    override fun onClick(v: View?) {
        val id = v?.id
        // Only the three flipper error views trigger a retry; setupUI is what makes them call
        // this.
        if (id == connectivityErrorView?.id || id == emptyErrorView?.id || id == genericErrorView?.id) {
            loadContent()
        }
    }

    /**
     * Inflate View. Bind view with generated [FragmentGalleryBinding].
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentGalleryBinding.inflate(inflater, container, false).apply {
        binding = this
    }.root

    /**
     * Release and destroy dynamic data to avoid leaks.
     * Call __stopVideo__ and __clearArrays__ on [GalleryDetailsPagerAdapter]
     * Proceed to call super side and finish lifecycle of [GalleryFragment].
     */
    override fun onDestroy() {
        // The adapter's players are stopped and its arrays cleared before super, while the adapter
        // still exists.
        feedGalleryAdapter?.stopVideo()
        feedGalleryAdapter?.clearArrays()
        super.onDestroy()
    }

    /**
     * Sets up the media list from a [FeedSocialNetworkModel] or a [GalleryModel].
     * For a [FeedSocialNetworkModel] [setCaption] sets up the caption content.
     *
     * @param feedSocialNetworkModel loaded item
     */
    override fun onItemLoaded(feedSocialNetworkModel: Any?) {
        when (feedSocialNetworkModel) {
            is FeedSocialNetworkModel -> {
                // The media list of a FeedSocialNetworkModel must be non-null; the assertion
                // throws otherwise.
                itemModel = feedSocialNetworkModel.media!!
                hasCaption = true
                setCaption(feedSocialNetworkModel)
            }
            else -> {
                // A plain gallery has no caption, so the caption and its shadow are removed from
                // layout.
                binding.detailsGalleryCaption.visibility = View.GONE
                binding.detailsGalleryCaptionShadow.visibility = View.GONE
                if (feedSocialNetworkModel is GalleryModel) {
                    itemModel = feedSocialNetworkModel.media!!
                }
            }
        }

        // Requires a media list set by the branch above or by readBundle, with at least one item,
        // because index 0 and itemPosition are both read below.
        val itemModel = itemModel!!
        val itemModelSize = itemModel.size
        feedGalleryAdapter = GalleryDetailsPagerAdapter(
            layoutInflater,
            itemModel,
            this,
            this,
            this,
            { displayErrorDialogPlayingVideo() },
            {
                GAInstance(requireContext()).sendAnalyticsEvent(
                    "PauseVideo",
                    AnalyticsCategory.VIDEO.category,
                    analyticsPauseVideoLabel
                )
            }
        )
        // One cache slot per page, indexed like the adapter, so hideBlur decodes each placeholder
        // at most once per load.
        blurImages = arrayOfNulls(itemModelSize)
        binding.detailsGalleryViewPager.adapter = feedGalleryAdapter
        binding.detailsGalleryTabLayout.setNumOfTabs(itemModelSize)
        binding.detailsGalleryViewPager.offscreenPageLimit = 1
        // The first page always gets the placeholder path, unlike onPageSelected, which asks for
        // it only for type 1 in portrait.
        hideBlur(itemModel[0], 0, true)
        itemSelectedListener?.onItemSelected(itemModel[0])
        // Registered before currentItem is set, so a non-zero start position is also handled by
        // onPageSelected.
        binding.detailsGalleryViewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {
                val currentItem = binding.detailsGalleryViewPager.currentItem
                // Idle plays the video on the current page and dragging stops it; settling is
                // ignored, so playback resumes only once the pager comes to rest.
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> feedGalleryAdapter?.playVideo(
                        currentItem
                    )
                    ViewPager.SCROLL_STATE_DRAGGING -> feedGalleryAdapter?.stopVideo(
                        currentItem
                    )
                    else -> {
                    }
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { // Unused
            }

            override fun onPageSelected(position: Int) {
                val mediaModel = itemModel[position]
                // Type 2 is the video case: the tabs and blurred background are hidden while it is
                // shown. In landscape, a non-video page leaves their visibility as it was.
                if (mediaModel.mediumType != null && mediaModel.mediumType == MediaModel.MEDIA_TYPE_VIDEO) {
                    binding.detailsGalleryTabLayout.visibility = View.INVISIBLE
                    binding.blurryImage.visibility = View.INVISIBLE
                } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    binding.detailsGalleryTabLayout.visibility = View.VISIBLE
                    binding.blurryImage.visibility = View.VISIBLE
                }

                val isPhoto =
                    mediaModel.mediumType != null && mediaModel.mediumType == MediaModel.MEDIA_TYPE_PIC
                val isPortrait =
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                hideBlur(mediaModel, position, isPhoto && isPortrait)
                binding.detailsGalleryTabLayout.setScrollPosition(position, 0f, true)
                itemSelectedListener?.onItemSelected(mediaModel)
            }
        })
        // itemPosition must be within 0 until itemModelSize; it is used as a list index on the
        // next line.
        binding.detailsGalleryViewPager.currentItem = itemPosition
        val mediaModel = itemModel[itemPosition]
        if (mediaModel.mediumType != null && mediaModel.mediumType == MediaModel.MEDIA_TYPE_VIDEO) {
            // Posted so playback is asked for after this call returns and the pager has had a
            // chance to lay out the page for itemPosition.
            binding.detailsGalleryViewPager.post {
                feedGalleryAdapter?.playVideo(itemPosition)
            }
        }
    }

    /**
     * Forwards the configuration change to the adapter and updates the tab layout, blur and caption
     * for the new orientation.
     */
    fun onPageConfigurationChanged(configuration: Configuration?) {
        // Called with the current page so the adapter can adjust the visible player.
        feedGalleryAdapter?.onConfigurationChanged(configuration, binding.detailsGalleryViewPager.currentItem)
        if (configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val mediaModel = itemModel?.get(binding.detailsGalleryViewPager.currentItem)
            // On return to portrait, the tabs and blur come back only for type 1; other types keep
            // them hidden.
            if (mediaModel?.mediumType == MediaModel.MEDIA_TYPE_PIC) {
                binding.detailsGalleryTabLayout.visibility = View.VISIBLE
                binding.blurryImage.visibility = View.VISIBLE
            }
        } else {
            binding.blurryImage.visibility = View.INVISIBLE
            binding.detailsGalleryTabLayout.visibility = View.INVISIBLE
            // The caption alpha is reset to 0, so after going back to portrait it stays hidden
            // until a tap fades it in through onClick().
            binding.detailsGalleryCaption.alpha = 0f
            binding.detailsGalleryCaptionShadow.alpha = 0f
        }
    }

    override fun onZoom(isZoomedIn: Boolean) {
        val isPortrait =
            requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Paging is disabled while zoomed so pan gestures move the image instead of changing
        // pages.
        binding.detailsGalleryViewPager.setPagingEnabled(!isZoomedIn)
        binding.detailsGalleryTabLayout.visibility = when {
            isZoomedIn -> View.INVISIBLE
            isPortrait -> View.VISIBLE
            else -> View.INVISIBLE
        }
    }

    /**
     * Lifecyle Callback for [GalleryFragment]. Overloaded __onPause__ will call __pauseVideo__ to pause Active Player.
     * Then will call super to finish release.
     */
    override fun onPause() {
        // The active player is paused before the fragment leaves the resumed state.
        feedGalleryAdapter?.pauseVideo()
        super.onPause()
    }

    /**
     * Lifecyle Callback for [GalleryFragment]. Overloaded __onResume__ will call __resumeVideo__ to resume Active Player.
     * Then will call super to finish set.
     */
    override fun onResume() {
        feedGalleryAdapter?.resumeVideo()
        super.onResume()
    }

    /**
     * Reads the fragment arguments.
     * [itemID] is fetched from [BUNDLE_EXTRA_GALLERY_ID]
     * [itemPosition] is fetched from [BUNDLE_EXTRA_GALLERY_POSITION]
     * [itemSource] is fetched from [BUNDLE_EXTRA_GALLERY_TYPE]
     * [itemModel] is fetched from [BUNDLE_EXTRA_GALLERY]
     * [analyticsPauseVideoLabel] is fetched from [BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL]
     */
    override fun readBundle() {
        arguments?.let {
            // When the key is present, its value must be non-null; the assertion throws otherwise.
            if (it.containsKey(BUNDLE_EXTRA_GALLERY_ID)) itemID =
                it.getString(BUNDLE_EXTRA_GALLERY_ID)!!
            if (it.containsKey(BUNDLE_EXTRA_GALLERY_POSITION)) itemPosition =
                it.getInt(BUNDLE_EXTRA_GALLERY_POSITION)
            if (it.containsKey(BUNDLE_EXTRA_GALLERY_TYPE)) itemSource =
                it.getInt(BUNDLE_EXTRA_GALLERY_TYPE, 0)
            // A model with media passed here lets onActivityCreated skip the presenter load.
            if (it.containsKey(BUNDLE_EXTRA_GALLERY)) itemModel =
                (it.getParcelable(BUNDLE_EXTRA_GALLERY) as GalleryModel?)?.media?.takeIf { media -> media.isNotEmpty() }
            if (it.containsKey(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL)) {
                analyticsPauseVideoLabel = it.getString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, "")
            }
        }
    }

    /**
     * Customized [VCFBaseViewFragment] __showConnectionError__ to show connection Error and Retry Button.
     * appears if is needed to retry the connection. __showChildAtIndex__
     *
     */
    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * Customized [VCFBaseViewFragment] __showContent__. Shows the content child of the flipper.
     */
    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    /**
     * Customized [VCFBaseViewFragment] __showEmptyView__. Shows the empty view child of the flipper.
     */
    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * [VCFBaseViewFragment] __showGenericErrorView__. Shows the generic error child of the flipper.
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    /**
     * Customized [VCFBaseViewFragment] __showLoading__. Shows the loading child of the flipper.
     */
    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun toggleFullScreen() {
        (activity as? FeedItemPhotosDetailsActivity)?.let {
            // Portrait or unspecified switches to landscape; any other requested orientation goes
            // back to portrait.
            it.requestedOrientation = when {
                it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * manage Presenter references.
     */
    override fun getPresenter(): Presenter = presenter

    /**
     * Fades out the blurred background and, when requested, fades in the blurred placeholder of the media.
     * Cache is handed in the [blurImages] values.
     *
     * @param mediaModel Model Values
     * @param position Position in pager Adapter
     * @param shouldHide Whether the blurred placeholder should be shown after fading out.
     */
    private fun hideBlur(mediaModel: MediaModel, position: Int, shouldHide: Boolean) {
        // imageAlpha runs from 0 to 255, so 51 is about 20% opacity. The current blur always fades
        // out over 250 ms.
        val blurryImageAnimator = ObjectAnimator.ofInt(binding.blurryImage, "imageAlpha", 51, 0)
        blurryImageAnimator.duration = 250

        // Only with shouldHide, a placeholder and a decoded bitmap is the new image swapped in at
        // fade-out end and faded back to 51. A full swap takes 500 ms.
        if (shouldHide) {
            mediaModel.placeholder?.let {
                // A null decode result stays in the slot, so it is retried next time and no
                // fade-in is scheduled.
                val blurBitmap = if (blurImages[position] == null) {
                    it.decodeWithBlur(
                        requireContext()
                    ).also { bluredImage ->
                        blurImages[position] = bluredImage
                    }
                } else {
                    blurImages[position]
                }

                blurBitmap?.let { blurBitmapReady ->
                    blurryImageAnimator.addListener(object : Animator.AnimatorListener {

                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            binding.blurryImage.setImageBitmap(blurBitmapReady)
                            // showing new image
                            val imageAppearAnimator =
                                ObjectAnimator.ofInt(binding.blurryImage, "imageAlpha", 0, 51)
                            imageAppearAnimator.duration = 250
                            imageAppearAnimator.start()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                }
            }
        }
        blurryImageAnimator.start()
    }

    /**
     * Loads the item details, also used as retry call.
     */
    private fun loadContent() {
        presenter.getItemDetails(itemID)
    }

    /**
     * Display an error dialog when video content fails to play, providing information about the problem and a "OK" button.
     */
    private fun displayErrorDialogPlayingVideo() {
        // Each i18n lookup falls back to the bundled string when it returns null.
        val title = TPI18nManager.getI18nInstance(context).resolveString(
            getString(R.string.error_message_video_error_title),
            R.string.error_message_video_error_title_i18n
        ) ?: getString(R.string.error_message_video_error_title)

        val message = TPI18nManager.getI18nInstance(context).resolveString(
            getString(R.string.error_message_video_error_message),
            R.string.error_message_video_error_message_i18n
        ) ?: getString(R.string.error_message_video_error_message)

        childFragmentManager.showErrorDialog(
            title,
            message,
            getString(R.string.ok)
        )
    }

    /**
     * Function to load Both Custom __image__ and __Title__ for caption.
     * Animates the caption in when it has content.
     *
     * @param feedSocialNetworkModel Caption values
     */
    private fun setCaption(feedSocialNetworkModel: FeedSocialNetworkModel) {
        hasCaption = true
        var showCaption = false
        //handle date set up
        val date = feedSocialNetworkModel.date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")
        val text = requireContext().getTimePassed(date)
        if (text.isNotBlank()) {
            binding.galleryCaptionDate.text = text
            showCaption = true
        } else {
            binding.galleryCaptionDate.visibility = View.GONE
        }
        //handle caption set up
        when {
            // The title wins over the text; the text is used only when the title is null.
            feedSocialNetworkModel.title != null -> {
                showCaption = true
                binding.galleryCaptionText.text = feedSocialNetworkModel.title
            }
            feedSocialNetworkModel.text != null -> {
                showCaption = true
                binding.galleryCaptionText.text = feedSocialNetworkModel.text
            }
            else -> {
                binding.galleryCaptionText.visibility = View.GONE
            }
        }
        //Handle Source Setup
        when (itemSource) {
            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> binding.galleryCaptionIcon.setImageResource(R.drawable.ic_facebook)
            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> binding.galleryCaptionIcon.setImageResource(R.drawable.ic_instagram)
            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> binding.galleryCaptionIcon.setImageResource(R.drawable.ic_twitter)
            else -> binding.galleryCaptionIcon.visibility = View.GONE
        }
        // The caption animates in when there is a date text, a title or a text.
        if (showCaption) {
            val shortAnimTime =
                context?.resources?.getInteger(android.R.integer.config_longAnimTime)?.toLong() ?: 0
            val bottomUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
            bottomUp.interpolator = DecelerateInterpolator()
            // With no context the duration lookup gives 0, and the duration from the animation
            // resource is kept.
            bottomUp.duration =
                if (shortAnimTime == 0L) bottomUp.duration else shortAnimTime
            binding.detailsGalleryCaption.startAnimation(bottomUp)
            // The same Animation instance drives both the caption and its shadow so they move
            // together.
            binding.detailsGalleryCaptionShadow.startAnimation(bottomUp)
        }
    }

    /**
     * setup UI View. Set [connectivityErrorView], [genericErrorView] and [emptyErrorView] click listener to this.
     * [binding] Flipper [getChildAt] first is success view
     */
    private fun setupUI() {
        // The FLIPPER_POSITION constants must match the child order of the flipper in the layout;
        // these lookups and showChildAtIndex rely on it.
        connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)
    }

    /**
     * General fadeIn Animation on the view alpha.
     * Animate 0 to 1.
     *
     * @param view Desired View to Animate FadeIn
     */
    private fun startFadeIn(view: View) {
        // Always starts from 0, so a view that is partly visible jumps to 0 before fading in.
        val fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        fadeInAnimator.duration = 750
        fadeInAnimator.start()
    }

    /**
     * General FadeOut Animation on the view alpha.
     * Animate 1 to 0.
     *
     * @param view Desired View to Animate FadeOut
     */
    private fun startFadeOut(view: View) {
        val fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        fadeOutAnimator.duration = 750
        fadeOutAnimator.start()
    }

    /**
     * Image tap callback from the adapter. The caption toggles only in portrait, and only after a
     * caption was set.
     */
    override fun onClick() {
        if (hasCaption) {
            val isPortrait =
                requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            if (isPortrait) {
                // Exact compare: a caption caught halfway through a fade counts as visible and is
                // faded out.
                if (binding.detailsGalleryCaption.alpha == 0f) {
                    startFadeIn(binding.detailsGalleryCaption)
                    startFadeIn(binding.detailsGalleryCaptionShadow)
                } else {
                    startFadeOut(binding.detailsGalleryCaption)
                    startFadeOut(binding.detailsGalleryCaptionShadow)
                }
            }
        }

    }

    interface OnItemSelectedListener {
        fun onItemSelected(mediaModel: MediaModel)
    }

    companion object {

        /**
         * base Identifier for inner Class. To be used in external Calls
         * Get Access to TAG for further use or implementation
         */
        val TAG: String? = GalleryFragment::class.java.canonicalName

        /**
         * See [newInstance] . call with Gallery Model as parameter for extraction and uses.
         * will populate the bundle arguments
         *
         * @param gallery Gallery Compatible Model
         * @param position Position in the RecycleView ,ListView, Adapter.
         * @param analyticsLabel Label for analytics. default "".
         */
        fun newInstance(
            gallery: GalleryModel,
            position: Int,
            analyticsLabel: String = ""
        ): GalleryFragment =
            GalleryFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_EXTRA_GALLERY, gallery)
                    putInt(BUNDLE_EXTRA_GALLERY_POSITION, position)
                    putString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, analyticsLabel)
                }
            }

        /**
         * See [newInstance] . call with Gallery ID as parameter for further calls
         *
         * @param galleryID Object ID to fetch gallery data
         * @param position Position in the RecycleView ,ListView, Adapter.
         * @param source Source for Item
         * @param analyticsLabel Label for analytics. default "".
         */
        fun newInstance(
            galleryID: String,
            position: Int,
            source: Int,
            analyticsLabel: String = ""
        ): GalleryFragment =
            GalleryFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_EXTRA_GALLERY_ID, galleryID)
                    putInt(BUNDLE_EXTRA_GALLERY_POSITION, position)
                    putInt(BUNDLE_EXTRA_GALLERY_TYPE, source)
                    putString(BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL, analyticsLabel)
                }
            }

        private const val BUNDLE_EXTRA_GALLERY = "gallery.Extra.Gallery"
        private const val BUNDLE_EXTRA_GALLERY_ID = "gallery.Extra.ID"
        private const val BUNDLE_EXTRA_GALLERY_POSITION = "gallery.Extra.Position"
        private const val BUNDLE_EXTRA_GALLERY_TYPE = "gallery.Extra.Type"
        private const val BUNDLE_ANALYTICS_PAUSE_VIDEO_LABEL = "gallery.Extra.AnalyticsPauseVideoLabel"

        /**
         * Flipper child indices: content, loading, no network, generic error and empty view.
         */
        private const val FLIPPER_POSITION_CONTENT = 0

        private const val FLIPPER_POSITION_LOADING = 1

        private const val FLIPPER_POSITION_NO_NETWORK = 2

        private const val FLIPPER_POSITION_GENERIC_ERROR = 3

        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
