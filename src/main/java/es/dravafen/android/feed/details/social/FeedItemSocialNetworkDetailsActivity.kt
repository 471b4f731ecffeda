/*
 * Shows one feed item (a social-network post or a media item) as a full-width image with its text,
 * age and source icon. The item id and source come from the launch URI. The presenter fetches the
 * item and calls back onItemLoaded with one of two model types, while the show* methods switch the
 * flipper between content, loading and error pages. The enter transition stays postponed until the
 * image loader reports success or failure. The toolbar's download action goes through a
 * storage-permission check before asking the presenter to save the photo. Analytics events are
 * sent when an item opens and when the activity is destroyed.
 */
package es.dravafen.android.feed.details.social

import android.Manifest
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout

import common.ui.display.util.Utils

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.Globals.Companion.AnalyticsCategory
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.PreferencesManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import es.dravafen.android.util.tools.ExtensionUtils.showErrorDialog

import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_feed_social_network_item_details.*

class FeedItemSocialNetworkDetailsActivity : VCFBaseViewActivity(), Toolbar.OnMenuItemClickListener,
    FeedItemSocialNetworkDetailsContract.View, ExtensionUtils.ImageLoadCallback {

    companion object {
        private val TAG = FeedItemSocialNetworkDetailsActivity::class.java.canonicalName

        // item id to show
        private const val STATE_ITEM_ID = "itemID"

        // source analytics id to show
        private const val STATE_ITEM_SOURCE = "itemSource"

        /* Flipper position for different views */
        private const val FLIPPER_POSITION_CONTENT = 0
        /**
         * Child indices of the flipper, so they must match the order of its children in the
         * layout.
         */
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Request code for Storage permissions.
         */
        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001

        /**
         * Storage permissions.
         */
        private val PERMISSIONS_STORAGE = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /* Presenter */
    private val feedPresenter: FeedItemSocialNetworkDetailsPresenter by lazy {
        // Lazy so the presenter is built only after the activity exists; the activity is passed
        // both as context and as the contract view.
        FeedItemSocialNetworkDetailsPresenter(this, this)
    }

    /* Manager for preferences */
    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManager(this)
    }

    /**
     * Label sent with the analytics events
     */
    private var analyticsLabel = ""

    // id of the item to load
    private var itemID = "0"

    // 1: Facebook, 2: Instagram, 3: Twitter
    private var itemSource = 0

    // Last media passed to loadImage; the image callbacks and the download action read it, and it
    // is null until an item loads.
    private var mediaModel: MediaModel? = null

    // Both exit paths report RESULT_OK before finishing, so the caller sees the same result
    // however the screen is closed.
    override fun finishAfterTransition() {
        setActivityResult()
        super.finishAfterTransition()
    }

    override fun onBackPressed() {
        setActivityResult()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_social_network_item_details)

        // Keeps the shared-element transition waiting until onImageLoadSuccess or onImageLoadFail
        // resumes it.
        supportPostponeEnterTransition()

        setupUI()

        loadContent()
    }

    override fun onDestroy() {
        // An unknown source still sends an event, with an empty action.
        val action = when (itemSource) {
            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> "CloseFbArticle"
            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> "CloseInstArticle"
            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> "CloseTwitArticle"
            else -> ""
        }
        GAInstance(this).sendAnalyticsEvent(action, AnalyticsCategory.FEED.category, analyticsLabel)

        super.onDestroy()
    }

    override fun onImageLoadFail() {
        supportStartPostponedEnterTransition()
    }

    override fun onImageLoadSuccess() {
        mediaModel?.placeholder?.let {
            // A blurred copy of the placeholder is shown behind the image, not the loaded picture
            // itself.
            val bitmapScaled = ExtensionUtils.decodeWithBlur(it, this)

            if (bitmapScaled != null) {
                blurryImage.setImageBitmap(bitmapScaled)
                val fadeEffect =
                    ObjectAnimator.ofInt(blurryImage, "imageAlpha", 0, 51)
                fadeEffect.duration = 500
                fadeEffect.start()
            }
        }

        supportStartPostponedEnterTransition()
    }

    private fun downloadPhoto() {
        mediaModel?.let { media ->
            if (media.isMediumImage()) {
                media.image?.let { feedPresenter.downloadPhoto(it) }
            }
        }
    }

    private fun downloadPhotoClick() {
        // The three lambdas run when permission is already granted, when it must be requested, and
        // when it stays denied; the request result comes back in onRequestPermissionsResult.
        preferencesManager.handlePermission(
            this,
            PERMISSIONS_STORAGE,
            {
                downloadPhoto()
            }, {
                // Request the storage permissions
                ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    PERMISSIONS_STORAGE_REQUEST_CODE
                )
            }, {
                // Permissions always denied
                showStoragePermissionsError()
            }
        )
    }

    private fun loadContent() {
        feedPresenter.getItemDetails(itemID)
    }

    override fun onImageSaved() {
        // Nothing to do
    }

    override fun onImageSavedError() {
        val i18nInstance = TPI18nManager.getI18nInstance(this)
        val genericError = i18nInstance.resolveString(
            getString(R.string.error_downloading_photo),
            R.string.error_downloading_photo_i18n
        ) ?: getString(R.string.error_downloading_photo)
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            genericError,
            getString(R.string.ok)
        )
    }

    override fun onItemLoaded(item: FeedSocialNetworkModel) {
        feedDetailsContent.visibility = View.VISIBLE

        // The item date is parsed as UTC with this exact pattern; if getTimepassed returns null,
        // the date line is hidden instead of showing a blank.
        val date = DateUtils.stringToDate(item.date, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), true)
        DateUtils.getTimepassed(this, date).let { timePassed ->
            if (timePassed == null) {
                socialNetworkDate.visibility = View.GONE
            } else {
                socialNetworkDate.text = timePassed
            }
        }

        when {
            // Only null is tested, so an empty title still wins over text. Only the title feeds
            // the analytics label.
            item.title != null -> {
                socialNetworkText.text = item.title
                analyticsLabel = item.title ?: ""
            }
            item.text != null -> {
                socialNetworkText.text = item.text
            }
            else -> {
                socialNetworkText.visibility = View.GONE
            }
        }

        // loadImage sets mediaModel, so the height checks below see this item's cover.
        loadImage(item.cover)

        // Each known source sets the screen name, the source icon and the open-event action; any
        // other source is treated as a plain image screen with no icon.
        val source = when (itemSource) {
            Globals.SOCIAL_NETWORK_SOURCE_FACEBOOK -> {
                ValenciaApplication.getInstance(this)?.setScreenName(
                    this,
                    "Content - Social Network",
                    null
                )
                socialNetworkIcon.setImageResource(R.drawable.ic_facebook)
                "OpenFbArticle"
            }
            Globals.SOCIAL_NETWORK_SOURCE_INSTAGRAM -> {
                ValenciaApplication.getInstance(this)?.setScreenName(
                    this,
                    "Content - Social Network",
                    null
                )
                socialNetworkIcon.setImageResource(R.drawable.ic_instagram)
                "OpenInstarticle"
            }
            Globals.SOCIAL_NETWORK_SOURCE_TWITTER -> {
                ValenciaApplication.getInstance(this)?.setScreenName(
                    this,
                    "Content - Social Network",
                    null
                )
                socialNetworkIcon.setImageResource(R.drawable.ic_twitter)
                "OpenTwitArticle"
            }
            else -> {
                ValenciaApplication.getInstance(this)?.setScreenName(
                    this,
                    "Content - Image",
                    null
                )
                socialNetworkIcon.visibility = View.GONE
                ""
            }
        }

        val mediaHeight: Int
        val topBottomBars: Int
        // Centres the content vertically. Example with a 1080x1920 screen, a 168 px action bar and
        // a 1080x720 cover: mediaHeight=1080*720/1080=720, so padding=(1920-168-720)/2=516.
        // Without a height, mediaHeight=1080 and the bar counts negatively: (1920+168-1080)/2=504.
        if ((mediaModel?.height ?: 0) > 0) {
            mediaHeight = getNewHeight(mediaModel!!)
            topBottomBars = Utils.getActionBarSize(this)
        } else {
            mediaHeight = Utils.width(this)
            topBottomBars = -Utils.getActionBarSize(this)
        }
        val content = (Utils.height(this) - topBottomBars - mediaHeight) / 2
        feedDetailsContent.setPadding(0, content, 0, 0)

        GAInstance(this).sendAnalyticsEvent(source, AnalyticsCategory.FEED.category, analyticsLabel)
    }

    // Media items use the same layout as social posts, but send no open event and always show the
    // gallery icon.
    override fun onItemLoaded(item: FeedMediumModel) {
        feedDetailsContent.visibility = View.VISIBLE

        val date = DateUtils.stringToDate(item.date, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), true)
        DateUtils.getTimepassed(this, date).let { timePassed ->
            if (timePassed == null) {
                socialNetworkDate.visibility = View.GONE
            } else {
                socialNetworkDate.text = timePassed
            }
        }

        when {
            // Unlike the social variant, empty strings are skipped here, so an empty title falls
            // back to the cover's title.
            !TextUtils.isEmpty(item.title) -> {
                socialNetworkText.text = item.title
            }
            !TextUtils.isEmpty(item.cover?.title) -> {
                socialNetworkText.text = item.cover?.title
            }
            else -> {
                socialNetworkText.visibility = View.GONE
            }
        }

        loadImage(item.cover)

        socialNetworkIcon.setImageResource(R.drawable.ic_gallery)

        val mediaHeight: Int
        val topBottomBars: Int
        // Same vertical-centring padding as in the social variant; see the worked numbers there.
        if ((mediaModel?.height ?: 0) > 0) {
            mediaHeight = getNewHeight(mediaModel!!)
            topBottomBars = Utils.getActionBarSize(this)
        } else {
            mediaHeight = Utils.width(this)
            topBottomBars = -Utils.getActionBarSize(this)
        }
        val content = (Utils.height(this) - topBottomBars - mediaHeight) / 2
        feedDetailsContent.setPadding(0, content, 0, 0)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.download -> {
                downloadPhotoClick()
            }
        }
        // Returns true for every item, so all menu clicks count as handled even if they match no
        // case.
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grant state is read back from the preferences manager instead of from grantResults.
        if (requestCode == PERMISSIONS_STORAGE_REQUEST_CODE) {
            if (preferencesManager.arePermissionsGranted(this, PERMISSIONS_STORAGE)) {
                downloadPhoto()
            } else {
                showStoragePermissionsError()
            }

            // The request is recorded as asked whatever the outcome.
            preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Android calls this after onCreate, so loadContent has already used the intent's id;
        // these values only affect later reads of itemID and itemSource.
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        itemSource = savedInstanceState.getInt(STATE_ITEM_SOURCE, 0)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putInt(STATE_ITEM_SOURCE, itemSource)
        super.onSaveInstanceState(outState)
    }

    override fun readBundle() {
        val intent = intent
        if (intent == null) {
            finish()
            return
        }

        // Example: a URI ending in /item/42?extra_query_str_source=2 gives itemID "42" and
        // itemSource 2. A missing URI gives an empty id, and a missing or empty source gives -1.
        itemID = intent.data?.lastPathSegment ?: ""
        val source = intent.data?.getQueryParameter("extra_query_str_source") ?: "-1"
        itemSource = if (source.isNotEmpty()) source.toInt() else -1
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(msg: String) {
        // msg is not shown; the generic error page is displayed as laid out.
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    // Scales the media to the screen width while keeping its aspect ratio, e.g. a 1200x800 image
    // on a 1080 px screen gives 1080*800/1200=720. Returns -1 if either dimension is missing or
    // zero.
    private fun getNewHeight(mediaModel: MediaModel): Int {
        val width = Utils.width(this)
        val height: Int = mediaModel.height ?: 0
        val mediaWidth: Int = mediaModel.width ?: 0
        return if (height > 0 && mediaWidth > 0) {
            width * height / mediaWidth
        } else -1
    }

    private fun loadImage(image: MediaModel?) {
        // Stored before the null check, so a null image also clears mediaModel and disables
        // download.
        mediaModel = image
        if (image == null) {
            feedDetailsImage.setImageResource(R.drawable.placeholder_main)
            return
        }

        val height = image.height ?: 0
        // The view is sized from the aspect ratio only when a height is known; otherwise the
        // layout's own size applies.
        if (height > 0) {
            val params = feedDetailsImage.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = getNewHeight(image)
            feedDetailsImage.layoutParams = params
        }

        // A missing height (null) leaves this false; only an explicit 0 sets it.
        val placeholder = image.height == 0

        val imageUrl = image.image
        val sourceUrl = image.source
        val thumbUrl = image.thumb
        // Tries the full image URL first, then the source URL, then the thumbnail. The activity is
        // passed as the ImageLoadCallback, so success or failure resumes the transition.
        if (imageUrl != null) {
            imageUrl.loadPictureFromUrl(
                this,
                feedDetailsImage,
                R.drawable.placeholder_main,
                R.drawable.placeholder_main,
                placeholder,
                this
            )
        } else if (sourceUrl != null) {
            sourceUrl.loadPictureFromUrl(
                this,
                feedDetailsImage,
                R.drawable.placeholder_main,
                R.drawable.placeholder_main,
                placeholder,
                this
            )
        } else if (thumbUrl != null) {
            thumbUrl.loadPictureFromUrl(
                this,
                feedDetailsImage,
                R.drawable.placeholder_main,
                R.drawable.placeholder_main,
                placeholder,
                this
            )
        } else {
            feedDetailsImage.setImageResource(R.drawable.placeholder_main)
        }
    }

    // Exposes the lazy presenter to the base activity.
    override fun getPresenter(): BasePresenter<*> {
        return feedPresenter
    }

    /**
     * Sets the activity result for this activity
     */
    private fun setActivityResult() {
        setResult(RESULT_OK)
    }

    private fun setToolbarMenu(toolbar: Toolbar) {
        toolbar.inflateMenu(R.menu.image_details)
        toolbar.setOnMenuItemClickListener(this)
    }

    /**
     * Initializes the appBar
     */
    private fun setupToolbar(): AppBarLayout {
        // The toolbar stub's layout is set at runtime before inflating. The return inside apply
        // leaves setupToolbar directly with the inflated bar.
        findViewById<View>(R.id.toolbar_stub).apply {
            val toolbarStub: ViewStub = this as ViewStub
            toolbarStub.layoutResource = R.layout.panoramic_details_app_bar_layout
            val appBarLayout = toolbarStub.inflate() as AppBarLayout
            // The app bar is made transparent so the image under it stays visible.
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this@FeedItemSocialNetworkDetailsActivity, android.R.color.transparent))
            return appBarLayout
        }
    }

    private fun setupUI() {
        val toolbar = setupToolbar()

        val bar: Toolbar = toolbar.findViewById(R.id.toolbar)
        bar.setNavigationIcon(R.drawable.ic_close)
        setToolbarMenu(bar)
        // Navigation goes through onBackPressed so the activity result is set there too.
        bar.setNavigationOnClickListener { onBackPressed() }

        // prevent image zoom active on un-needed double click
        feedDetailsImage.setDoubleTapEnabled(false)
        // More than one pointer means a pinch, so the content stops scrolling to let the image
        // zoom. Lifting a finger snaps the zoom back to 1.0 and re-enables scrolling.
        feedDetailsImage.setOnTouchListener { _, event ->
            if (event.pointerCount > 1) {
                feedDetailsContent.setScrollEnabled(false)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Reset the image scale
                feedDetailsImage.zoomTo(1.0f, 250)
                feedDetailsContent.setScrollEnabled(true)
            }
            // Returning false leaves the event unconsumed, so the image view still handles the
            // gesture itself.
            false
        }
    }

    /**
     * Shows the storage permission denied error.
     */
    private fun showStoragePermissionsError() {
        // Shown both when the request is refused and when handlePermission reports a lasting
        // denial.
        val msg = getString(R.string.download_photo_permission_storage_always_denied)
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            msg,
            getString(R.string.ok)
        )
    }
}
