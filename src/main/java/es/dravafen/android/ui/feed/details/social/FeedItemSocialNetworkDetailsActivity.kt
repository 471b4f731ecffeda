/*
 * Shows the detail screen for one feed entry from a social network or a media gallery, found by an
 * id and a source number read from the launching intent's URI. On create it postpones the enter
 * transition, builds a toolbar with a close icon and a download menu, and asks the presenter for
 * the item. The presenter answers through one of the onItemLoaded overloads or the show* methods,
 * which switch binding.flipper between content, loading and error children. Loading an item fills
 * in the date, text and icon, sizes the image to the screen width and pads the content to centre
 * it, then starts the image load. The image callbacks fade in a blurred placeholder and release
 * the postponed transition. The mediaModel field stored by loadImage is shared by the sizing, blur
 * and download steps.
 */
package es.dravafen.android.ui.feed.details.social

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import cr.legend.base.framework.Presenter
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.databinding.ActivityFeedSocialNetworkItemDetailsBinding
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.Globals.Companion.AnalyticsCategory
import es.dravafen.android.utils.PreferencesManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.decodeWithBlur
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog

class FeedItemSocialNetworkDetailsActivity : VCFBaseViewActivity(), Toolbar.OnMenuItemClickListener,
                                              FeedItemSocialNetworkDetailsContract.View, ExtensionUtils.ImageLoadCallback {

    private lateinit var binding: ActivityFeedSocialNetworkItemDetailsBinding

    /**
     * Source number from the URI query; stays -1 when the parameter is absent or empty, and is
     * compared against the Globals source constants.
     */
    private var itemSource = 0
    private val detailsPresenter: FeedItemSocialNetworkDetailsPresenter by lazy {
        FeedItemSocialNetworkDetailsPresenter(this, this)
    }

    /**
     * Set only by loadImage; null until an item is loaded, so downloads and blur do nothing before
     * then.
     */
    private var mediaModel: MediaModel? = null

    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManager(this)
    }
    /**
     * Filled only from a social item's title, and sent with both the open and the close events;
     * stays empty for items with no title.
     */
    private var analyticsLabel = ""
    /**
     * Replaced by the URI's last path segment in readBundle, or by the saved value after a
     * restore.
     */
    private var itemID: String = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFeedSocialNetworkItemDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The transition is released in onImageLoadSuccess or onImageLoadFail, so the image can be
        // in place before the screen animates in.
        supportPostponeEnterTransition()

        setupUI()

        loadContent()
    }

    private fun setupUI() {
        setupToolbar().apply {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_close)
            setToolbarMenu(toolbar)
            // The close icon goes through onBackPressed, so this exit also sets RESULT_OK.
            toolbar.setNavigationOnClickListener { onBackPressed() }
        }

        binding.feedDetailsImage.setDoubleTapEnabled(false)

        // Pinch gestures (more than one pointer) lock the scrolling content so the two don't
        // compete; lifting a finger resets the zoom to 1 and unlocks scrolling. Returning false
        // lets the image view still process the event.
        binding.feedDetailsImage.setOnTouchListener { _, event ->
            if (event.pointerCount > 1) {
                binding.feedDetailsContent.setScrollEnabled(false)
            }

            if (event.action == MotionEvent.ACTION_UP) {
                binding.feedDetailsImage.zoomTo(1f, 250)
                binding.feedDetailsContent.setScrollEnabled(true)
            }

            false
        }
    }

    private fun setupToolbar(): AppBarLayout {
        (findViewById<ViewStub>(R.id.toolbar_stub)).apply {
            layoutResource = R.layout.panoramic_details_app_bar_layout
            return (inflate() as AppBarLayout).apply {
                setBackgroundColor(ContextCompat.getColor(this@FeedItemSocialNetworkDetailsActivity, android.R.color.transparent))
            }
        }
    }

    override fun readBundle() {
        // With no intent the activity finishes. With an intent whose data is null, the id becomes
        // empty and the source becomes -1.
        intent?.let {
            itemID = it.data?.lastPathSegment ?: ""
            val itemSourceStr = it.data?.getQueryParameter("extra_query_str_source") ?: "-1"
            // Example: "?extra_query_str_source=2" gives 2; "?extra_query_str_source=" gives -1.
            itemSource = if (itemSourceStr.isNotEmpty()) itemSourceStr.toInt() else -1
        } ?: run {
            finish()
        }
    }

    private fun loadContent() {
        detailsPresenter.getItemDetails(itemID)
    }

    override fun getPresenter(): Presenter {
        return detailsPresenter
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.download -> downloadPhotoClick()
        }
        // Every menu click is reported as consumed, including items other than download.
        return true
    }

    override fun onDestroy() {

        // Item source: 1 Facebook, 2 Instagram, 3 Twitter
        val action: String = when (itemSource) {
            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> "CloseFbArticle"
            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> "CloseInstArticle"
            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> "CloseTwitArticle"
            else -> ""
        }

        GAInstance(this).sendAnalyticsEvent(action, AnalyticsCategory.FEED.category, analyticsLabel)

        super.onDestroy()
    }

    override fun finishAfterTransition() {
        // Both exit paths set RESULT_OK before the superclass finishes, so the caller sees OK
        // whether the screen closes by transition or by back.
        setActivityResult()

        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        setActivityResult()

        super.onBackPressed()
    }

    private fun setActivityResult() {
        setResult(RESULT_OK)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSIONS_STORAGE_REQUEST_CODE -> {
                // Grant state is read through preferencesManager, not from grantResults; the
                // request is recorded as asked whatever the outcome.
                if (preferencesManager.arePermissionsGranted(this, PERMISSIONS_STORAGE)) {
                    downloadPhoto()
                } else {
                    showStoragePermissionsError()
                }

                preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
            }
        }
    }

    override fun onItemLoaded(item: FeedSocialNetworkModel) {
        binding.feedDetailsContent.visibility = View.VISIBLE

        // A date that yields a blank "time passed" text hides the date view instead of showing an
        // empty line.
        getTimePassed(item.date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")).let {
            if(it.isNotBlank()) {
                binding.socialNetworkDate.text = it
            } else {
                binding.socialNetworkDate.visibility = View.GONE
            }
        }

        val title = item.title
        // Title wins over text. Only a title becomes the analytics label.
        if (title != null) {
            binding.socialNetworkText.text = title
            analyticsLabel = title
        } else if (item.text != null) {
            binding.socialNetworkText.text = item.text
        } else {
            binding.socialNetworkText.visibility = View.GONE
        }

        // Must run before getWindowStatusBarHeight, which reads the mediaModel this stores.
        loadImage(item.cover)

        // Also sets the source icon and screen name; the returned action is sent as the open event
        // below.
        val action = setAnalyticsAndIcon()

        getWindowStatusBarHeight()

        GAInstance(this).sendAnalyticsEvent(
            action,
            AnalyticsCategory.FEED.category,
            analyticsLabel
        )
    }

    override fun onItemLoaded(item: FeedMediumModel) {
        binding.feedDetailsContent.visibility = View.VISIBLE

        getTimePassed(item.date.convertToDateWithFormat("yyyy-MM-dd HH:mm:ss")).let {
            if(it.isNotBlank()) {
                binding.socialNetworkDate.text = it
            } else {
                binding.socialNetworkDate.visibility = View.GONE
            }
        }

        // The item's own title is used when it is not blank; otherwise the cover's title;
        // otherwise the text view is hidden. Gallery items send no open event and set no screen
        // name.
        val imageTitle: String = if (item.title.isNullOrBlank().not()) {
            item.title!!
        } else {
            item.cover?.title ?: ("")
        }

        if(imageTitle.isNotBlank()) {
            binding.socialNetworkText.text = imageTitle
        } else {
            binding.socialNetworkText.visibility = View.GONE
        }

        loadImage(item.cover)

        binding.socialNetworkIcon.setImageResource(R.drawable.ic_gallery)

        getWindowStatusBarHeight()
    }

    /**
     * Pads the content so the image sits centred vertically. When the media has a height, example:
     * screen 2000 high, status bar 60, image 810 gives (2000 - 60 - 810) / 2 = 565. Without a
     * height the image is taken as screen-width square and the status bar is added back, e.g.
     * width 1080 gives (2000 + 60 - 1080) / 2 = 490.
     */
    private fun getWindowStatusBarHeight() {
        val marginTop: Int
        val correction: Int
        val imageHeight: Int

        val height = mediaModel?.height ?: 0

        if (height > 0) {
            imageHeight = getNewHeight(mediaModel!!)
            correction = DeviceInfo.getStatusBarHeight(this)
        } else {
            imageHeight = DeviceInfo.getScreenWidth(this)
            correction = -DeviceInfo.getStatusBarHeight(this)
        }

        marginTop = (DeviceInfo.getScreenHeight(this) - correction - imageHeight) / 2

        binding.feedDetailsContent.setPadding(0, marginTop, 0, 0)
    }

    // Sets the screen name and source icon, returns the analytics action for the item source
    private fun setAnalyticsAndIcon(): String {
        val screenName: String
        val action: String

        when (itemSource) {
            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> {
                screenName = "Content - Social Network"
                binding.socialNetworkIcon.setImageResource(R.drawable.ic_facebook)
                action = "OpenFbArticle"
            }
            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> {
                screenName = "Content - Social Network"
                binding.socialNetworkIcon.setImageResource(R.drawable.ic_twitter)
                action = "OpenTwitArticle"
            }
            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> {
                screenName = "Content - Social Network"
                binding.socialNetworkIcon.setImageResource(R.drawable.ic_instagram)
                action = "OpenInstarticle"
            }
            else -> {
                screenName = "Content - Image"
                binding.socialNetworkIcon.visibility = View.GONE
                action = ""
            }
        }

        ValenciaApplication.getInstance(this)?.setScreenName(this, screenName, null)

        return action
    }

    private fun setToolbarMenu(tb: Toolbar) {
        tb.apply {
            inflateMenu(R.menu.image_details)
            setOnMenuItemClickListener(this@FeedItemSocialNetworkDetailsActivity)
        }
    }

    /**
     * Stores the media first so later callbacks and downloads see the same model, even when it is
     * null.
     */
    private fun loadImage(mediaModel: MediaModel?) {
        this.mediaModel = mediaModel

        mediaModel?.let { media ->

            val mediaHeight = media.height ?: 0

            // Known heights fix the view to the aspect-scaled height; otherwise the layout's own
            // size stays.
            if (mediaHeight > 0) {
                val params = binding.feedDetailsImage.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = getNewHeight(media)
                binding.feedDetailsImage.layoutParams = params
            }

            // Only an explicit height of 0 counts as panoramic; a null height does not.
            val isPanoramic = media.height == 0

            val image = media.image
            val source = media.source
            val thumb = media.thumb

            // URL priority: image, then source, then thumb, then the static placeholder. The
            // activity is passed as the load callback.
            when {
                image != null -> image.loadPictureFromUrl(
                    this,
                    binding.feedDetailsImage,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main,
                    isPanoramic,
                    this
                )
                source != null -> source.loadPictureFromUrl(
                    this,
                    binding.feedDetailsImage,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main,
                    isPanoramic,
                    this
                )
                thumb != null -> thumb.loadPictureFromUrl(
                    this,
                    binding.feedDetailsImage,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main,
                    isPanoramic,
                    this
                )
                else -> binding.feedDetailsImage.setImageResource(R.drawable.placeholder_main)
            }
        } ?: run {
            binding.feedDetailsImage.setImageResource(R.drawable.placeholder_main)
        }
    }

    override fun onImageLoadFail() {
        supportStartPostponedEnterTransition()
    }

    /**
     * If the model carries a placeholder string that decodes to a bitmap, it is shown in
     * blurryImage and faded in from alpha 0 to 51 (255 × 0.2) over 500 ms. The transition is
     * released either way.
     */
    override fun onImageLoadSuccess() {
        mediaModel?.let { media ->

            val base64placeholder = media.placeholder

            base64placeholder?.let { imageStr ->
                val bitmap = imageStr.decodeWithBlur(this)

                bitmap?.let { blurImage ->
                    binding.blurryImage.setImageBitmap(blurImage)

                    val finalAlpha = (255 * .2f).toInt()

                    val fadeAnim = ObjectAnimator.ofInt(
                        binding.blurryImage,
                        "imageAlpha",
                        0,
                        finalAlpha
                    ).apply {
                        duration = 500
                    }
                    fadeAnim.start()
                }
            }
        }

        supportStartPostponedEnterTransition()
    }

    private fun downloadPhoto() {
        // Only medium images with a non-null image URL are downloaded; the source and thumb URLs
        // are never used here.
        mediaModel?.let {
            if (it.isMediumImage()) {
                val imageUrl = it.image
                imageUrl?.let { url ->
                    detailsPresenter.downloadPhoto(url)
                }
            }
        }
    }

    private fun downloadPhotoClick() {
        // Matches the first branch whose condition is true. On Android Q and later the download
        // runs with no storage permission check.
        when (true) {
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -> downloadPhoto()
            else -> {
                // Three callbacks: download when already granted, request the permissions
                // (answered in onRequestPermissionsResult under code 1001), or show the denied
                // dialog.
                preferencesManager.handlePermission(this,
                    PERMISSIONS_STORAGE,
                    {
                        downloadPhoto()
                    },
                    {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_STORAGE_REQUEST_CODE)
                    },
                    { showStoragePermissionsError() })
            }
        }
    }

    override fun onImageSaved() {
        // Do nothing
    }

    override fun onImageSavedError() {
        val title = getString(R.string.error_message_generic_title)
        // Uses the translated string when the i18n manager resolves one, and falls back to the
        // bundled resource.
        val message =
            TPI18nManager.getI18nInstance(this)
                .resolveString(getString(R.string.error_downloading_photo),
                               R.string.error_downloading_photo_i18n) ?: getString(
                R.string.error_downloading_photo)
        supportFragmentManager.showErrorDialog(title, message, getString(R.string.ok))
    }

    private fun showStoragePermissionsError() {
        val support = getString(R.string.download_photo_permission_storage_always_denied)
        val title = getString(R.string.error_message_generic_title)
        val button = getString(R.string.ok)

        supportFragmentManager.showErrorDialog(title, support, button)
    }

    /**
     * Scales the media to the screen width while keeping its aspect ratio, e.g. screen 1080 and
     * media 800×600 gives 1080 × 600 / 800 = 810. Returns -1 when either dimension is missing or
     * zero.
     */
    private fun getNewHeight(mediaModel: MediaModel): Int {
        val screenWidth = DeviceInfo.getScreenWidth(this)

        val mediaHeight = mediaModel.height ?: 0
        val mediaWidth = mediaModel.width ?: 0

        return when (mediaHeight > 0 && mediaWidth > 0) {
            true -> screenWidth * mediaHeight / mediaWidth
            else -> -1
        }
    }

    /*
     * State preservation
     */

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putInt(STATE_ITEM_SOURCE, itemSource)

        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        // A bundle without the key yields 0, not the -1 used for a missing URI parameter.
        itemSource = savedInstanceState.getInt(STATE_ITEM_SOURCE)

        super.onRestoreInstanceState(savedInstanceState)
    }

    companion object {
        private val TAG = FeedItemSocialNetworkDetailsActivity::class.java.canonicalName

        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_ITEM_SOURCE = "itemSource"

        /**
         * Child indices inside binding.flipper; they must follow the order of the flipper's
         * children in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001
        /**
         * Both read and write are requested together and checked together before a pre-Q download.
         */
        private val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

    }
}
