/*
 * Shows a full-screen photo gallery for a feed item, either from a gallery model passed as an
 * intent extra or from an item id, position, title and source read from the launch URI. readBundle
 * fills the fields that setupUI and setContent read, so it must run before them. onCreate inflates
 * the binding, then setupUI inflates the toolbar, then setContent adds the menu and hosts a
 * GalleryFragment. The fragment reports the selected media back through onItemSelected, and the
 * download menu item goes through a permission check before API 29 and then to the presenter.
 * Orientation changes switch between a visible app bar and an immersive landscape layout.
 */
package es.dravafen.android.ui.feed.details.photos

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.material.appbar.AppBarLayout

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.databinding.ActivityFeedPhotosItemDetailsBinding
import es.dravafen.android.ui.feed.details.photos.fragment.GalleryFragment
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.PreferencesManager
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils

/**
 * Acts as the presenter's view, the toolbar menu listener, the gallery's selection listener and
 * the image-save callback.
 */
class FeedItemPhotosDetailsActivity : VCFBaseViewActivity(), FeedItemPhotosDetailsContract.View, Toolbar.OnMenuItemClickListener, GalleryFragment.OnItemSelectedListener,
    ExtensionUtils.ImageSaveCallback {
    private lateinit var binding: ActivityFeedPhotosItemDetailsBinding

    /**
     * When non-null, setContent builds the fragment from this model instead of from itemID,
     * position and source.
     */
    private var galleryModel: GalleryModel? = null
    private var itemID = "0"
    private var itemPosition: Int = 0
    /**
     * Stays -1 whenever the URI has no usable source value.
     */
    private var itemSource: Int = 0

    private var pageTitle : String = ""

    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private var initialLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Two paths: an "extra_gallery" extra, or otherwise the intent's data URI. With no intent, or
     * with the extra but no application instance, dataReceived stays false and the activity
     * finishes.
     */
    override fun readBundle() {
        var dataReceived = false
        intent?.let { bundle ->
            if (bundle.hasExtra("extra_gallery")) {
                galleryModel = bundle.getParcelableExtra("extra_gallery")
                itemPosition = bundle.getIntExtra("extra_query_str_position", 0)
                pageTitle = bundle.getStringExtra("extra_query_str_page_title")?: ""

                // Data only counts as received when the application instance is available
                ValenciaApplication.getInstance(this)?.let {
                    it.setScreenName(this, "Content - Album", null)
                    dataReceived = true
                }
            } else {
                /*
                    Opened from a URI: item, position, title and source come from the path and query
                 */
                itemID = intent.data?.lastPathSegment?: ""
                // A missing position becomes -1 here, while the extra path defaults to 0; a
                // non-numeric value also becomes -1.
                itemPosition = intent.data?.getQueryParameter("extra_query_str_position")?.toIntOrNull()?: -1
                pageTitle = intent.data?.getQueryParameter("extra_query_str_page_title")?: ""
                // The non-null assertion throws when the intent carries no data URI.
                val sourceValue = intent.data!!.getQueryParameter("extra_query_str_source")
                if (sourceValue != null && sourceValue.isNotEmpty()) {
                    ValenciaApplication.getInstance(this)?.setScreenName(this, "Content - Social Network", null)

                    // A non-numeric source gives -1, as does an empty or absent
                    // source.
                    itemSource = sourceValue.toIntOrNull() ?: -1
                } else {
                    ValenciaApplication.getInstance(this)?.setScreenName(this, "Content - Album", null)

                    itemSource = -1
                }

                // The URI path counts as received even when the item id, position or title could
                // not be read.
                dataReceived = true
            }
        }
        if (!dataReceived) finish()
    }

    /**
     * setContent is the function that sets the view objects with the corresponding data
     */
    private fun setContent() {
        setToolbarMenu(toolbar)

        // Sent each time setContent runs, with the page title as the event label.
        GAInstance(this).sendAnalyticsEvent("OpenGallery", Globals.Companion.AnalyticsCategory.FEED.category, pageTitle)

        // Let the system choose the screen orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Set the navigation bar and status bar to black color
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
        window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)

        // A gallery fragment restored with the activity is kept.
        if (supportFragmentManager.findFragmentByTag(GalleryFragment.TAG) != null) return
        // For example, an intent with "extra_gallery" uses the model overload, while a URI launch
        // with position 2 and source 5 passes itemID, 2, 5 and the title.
        val galleryFragment = if (galleryModel == null) {
            GalleryFragment.newInstance(itemID, itemPosition, itemSource, pageTitle)
        } else {
            GalleryFragment.newInstance(galleryModel!!, itemPosition, pageTitle)
        }

        // The fragment is added under GalleryFragment.TAG, which downloadPhoto and
        // onConfigurationChanged use to find it again.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.feedDetailsGalleryFragment, galleryFragment, GalleryFragment.TAG)
            commit()
        }
    }

    /**
     * setupUI function that sets up the toolbar
     */
    private fun setupUI() {
        // Must run only once per activity instance: a ViewStub can be inflated once, after which
        // it is replaced in the hierarchy and no longer found by id.
        appBarLayout = setupToolbar()
        initialLayoutParams = appBarLayout?.layoutParams

        toolbar = appBarLayout?.findViewById(R.id.toolbar)
        toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_close)
            it.title = pageTitle
            // The close icon behaves like the back button.
            it.setNavigationOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * setupToolbar function is the function that sets up the toolbar programmatically by
     * inflating it from a view stub
     */
    private fun setupToolbar(): AppBarLayout {
        val appBar = findViewById<ViewStub>(R.id.toolbar_stub)
        appBar.layoutResource = R.layout.panoramic_details_app_bar_layout

        // The cast requires the root of panoramic_details_app_bar_layout to be an AppBarLayout.
        val customAppBar = appBar.inflate() as AppBarLayout
        // Make app bar transparent
        customAppBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))

        return customAppBar
    }

    /**
     * Called from setContent, after setupUI has set the toolbar; with a null toolbar no menu
     * appears and downloads cannot be started.
     */
    private fun setToolbarMenu(toolbar: Toolbar?) {
        toolbar?.let {
            it.inflateMenu(R.menu.image_details)
            it.setOnMenuItemClickListener(this)
        }
    }

    /**
     * Does nothing unless the gallery fragment is attached and its selected media is an image with
     * a non-null image value; videos are never downloaded.
     */
    private fun downloadPhoto() {
        val galleryFragment = supportFragmentManager.findFragmentByTag(GalleryFragment.TAG)

        if (galleryFragment != null && galleryFragment.isAdded) {
            val selectedMedia = (galleryFragment as GalleryFragment).getSelectedMedia()

            selectedMedia?.let { media ->
                if (!media.isVideo()) {
                    media.image?.let { feedPresenter.downloadPhoto(it) }
                }
            }
        }
    }

    /*
        Preferences Management
     */
    private fun downloadPhotoClick() {
        // From API 29 the download starts without a storage permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadPhoto()
        } else {
            // Three callbacks are handed over: download, request the storage permissions, or show
            // the permanent-denial dialog; PreferencesManager decides which one runs.
            preferencesManager.handlePermission(this, PERMISSIONS_STORAGE,
                    { downloadPhoto() },
                    { ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_STORAGE_REQUEST_CODE) },
                    { showStoragePermissionsError() }
            )
        }
    }

    private fun showStoragePermissionsError() {
        val dialogTitle : String = getString(R.string.error_message_generic_title)
        val dialogMessage : String = getString(R.string.download_photo_permission_storage_always_denied)
        val positiveButtonMessage : String = getString(R.string.ok)

        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(dialogTitle, dialogMessage, positiveButtonMessage)
        }
    }

    /**
     * Keeps the download action hidden while a video is selected, matching the video check in
     * downloadPhoto.
     */
    override fun onItemSelected(mediaModel: MediaModel) {
        val downloadMenuItem = toolbar?.menu?.findItem(R.id.download)
        downloadMenuItem?.isVisible = !mediaModel.isVideo()
    }

    /**
     * Portrait shows the app bar with black system bars; any other orientation hides it and makes
     * the system bars transparent and immersive.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val galleryFragment = supportFragmentManager.findFragmentByTag(GalleryFragment.TAG)

        // Configure Orientation
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                appBarLayout?.visibility = View.VISIBLE
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.black)
                window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
                // View.VISIBLE is 0, so this clears every system UI flag set by the landscape
                // branch.
                binding.mainContainer.systemUiVisibility = View.VISIBLE
            }

            else -> {
                appBarLayout?.visibility = View.GONE
                window.navigationBarColor = ContextCompat.getColor(this, android.R.color.transparent)
                window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)

                // Sticky immersive mode hides the status and navigation bars and lays the content
                // out beneath them, so the gallery fills the screen.
                val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE)
                binding.mainContainer.systemUiVisibility = uiOptions
            }
        }

        if (galleryFragment != null) {
            (galleryFragment as GalleryFragment).onPageConfigurationChanged(newConfig)
        }

        // Re-registered on each configuration change, replacing the previous listener; insets are
        // passed to the gallery container and then consumed so they are not dispatched further.
        ViewCompat.setOnApplyWindowInsetsListener(binding.mainContainer) { _, windowInsets ->
            // Forward the insets to the gallery container
            ViewCompat.onApplyWindowInsets(binding.feedDetailsGalleryFragment, windowInsets)
            windowInsets.consumeSystemWindowInsets()
        }
    }

    /**
     * Only itemID and itemPosition are saved; the gallery model, title and source are not stored
     * here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putInt(STATE_ITEM_POSITION, itemPosition)

        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        // A missing saved position falls back to 0.
        itemPosition = savedInstanceState.getInt(STATE_ITEM_POSITION, 0)

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * onCreate inflates the binding, sets up the toolbar and shows the gallery
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFeedPhotosItemDetailsBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setupUI()
        setContent()
    }

    override fun onDestroy() {
        GAInstance(this).sendAnalyticsEvent("CloseGalArticle", Globals.Companion.AnalyticsCategory.FEED.category, pageTitle)

        super.onDestroy()
    }

    //region Presenter
    private val feedPresenter : FeedItemPhotosDetailsPresenter by lazy {
        FeedItemPhotosDetailsPresenter(this, this)
    }
    private val preferencesManager: PreferencesManager by lazy {
        PreferencesManager(this)
    }
    //endregion

    //region Base Methods
    override fun getPresenter(): Presenter {
        return feedPresenter
    }
    //endregion

    //region View
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Every item click is reported as handled, including ids other than download.
        when (item?.itemId) {
            R.id.download -> downloadPhotoClick()
        }
        return true
    }

    override fun showLoading() {
        // Each show method selects a flipper child by index, so the constants below must match the
        // child order in the layout.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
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

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }
    //endregion

    override fun onImageSaved() { }

    override fun onImageSavedError() {
        val dialogTitle : String = getString(R.string.error_message_generic_title)
        // Uses the localized string when TPI18nManager resolves one, otherwise the plain resource
        // string.
        val dialogMessage : String = "${TPI18nManager.getI18nInstance(this).resolveString(getString(R.string.error_downloading_photo), R.string.error_downloading_photo_i18n) ?: getString(R.string.error_downloading_photo)}"
        val positiveButtonMessage : String = getString(R.string.ok)

        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(dialogTitle, dialogMessage, positiveButtonMessage)
        }
    }

    /**
     * After the system dialog, the grant state is checked again: granted starts the download,
     * otherwise the error dialog is shown.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSIONS_STORAGE_REQUEST_CODE -> {
                if (preferencesManager.arePermissionsGranted(this, PERMISSIONS_STORAGE)) downloadPhoto() else showStoragePermissionsError()
                preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
            }
        }
    }

    companion object {
        private val TAG = FeedItemPhotosDetailsActivity::class.java.canonicalName

        /**
         * Must match the code checked in onRequestPermissionsResult.
         */
        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001
        /**
         * Both write and read storage must be granted before a pre-API 29 download.
         */
        private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        private const val STATE_ITEM_ID = "itemID"
        private const val STATE_ITEM_POSITION = "itemPosition"
        /**
         * Child indices of binding.flipper used by the show methods.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
