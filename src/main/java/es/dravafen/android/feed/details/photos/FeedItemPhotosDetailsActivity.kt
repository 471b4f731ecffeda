/*
 * Displays a feed item's photos in a GalleryFragment, built either from a GalleryModel carried as
 * a parcelable extra or from an id, position and source read from the intent's data URI.
 * readBundle fills itemID, itemPosition, itemSource, galleryModel and pageTitle, and setupUI and
 * setContent in onCreate then read them, so they must already be set when onCreate runs. A
 * download click goes through a storage-permission check and then hands the selected media's image
 * to the presenter. The presenter's view callbacks switch a ViewFlipper between content, loading,
 * error and empty children. Orientation changes show or hide the app bar and system bars and
 * forward the new configuration to the fragment.
 */
package es.dravafen.android.feed.details.photos

import android.Manifest
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

import com.google.android.material.appbar.AppBarLayout

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.details.photos.fragment.GalleryFragment
import es.dravafen.android.util.PreferencesManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.InsetFrameLayout

/**
 * Shows the photos of a feed item in a gallery.
 */
class FeedItemPhotosDetailsActivity : VCFBaseViewActivity(), FeedItemPhotosDetailsContract.View,
        Toolbar.OnMenuItemClickListener, GalleryFragment.OnItemSelectedListener, ExtensionUtils.ImageSaveCallback {


    companion object {

        private val TAG = FeedItemPhotosDetailsActivity::class.java.canonicalName

        /**
         * Bundle keys for onSaveInstanceState and onRestoreInstanceState; only the id and the
         * position are stored under them, not the gallery model, source or title.
         */
        private const val STATE_ITEM_ID = "itemID"

        private const val STATE_ITEM_POSITION = "itemPosition"

        /**
         * Permissions asked to the user to be able to download a photo.
         */
        private val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * Matched in onRequestPermissionsResult to tell the storage request apart from any other
         * permission result.
         */
        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001

        /**
         * Child indexes of the ViewFlipper with id flipper; the show methods assign them straight
         * to displayedChild, so they must follow the order of the flipper's children in the
         * layout.
         */
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3

        private const val FLIPPER_POSITION_NO_NETWORK = 2

        private const val FLIPPER_POSITION_LOADING = 1

        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val FLIPPER_POSITION_CONTENT = 0
    }

    /**
     * Presenter that handles the screen logic.
     */
    private val presenter: FeedItemPhotosDetailsPresenter by lazy { FeedItemPhotosDetailsPresenter(this, this) }

    /**
     * Preferences manager.
     */
    private val preferencesManager: PreferencesManager by lazy { PreferencesManager(this) }

    /**
     * Gallery item id.
     */
    private var itemID: String = "0"

    /**
     * Photo position in the gallery.
     */
    private var itemPosition: Int = 0

    /**
     * Photo source.
     */
    private var itemSource: Int = 0

    /**
     * Gallery Model in case we are not coming from a Remote URL
     */
    private var galleryModel: GalleryModel? = null

    /**
     * App Bar Layout.
     */
    private var appBarLayout: AppBarLayout? = null

    /**
     * Toolbar inside the [appBarLayout]
     */
    private var toolbar: Toolbar? = null

    /**
     * Toolbar start layout params.
     */
    private var initialLayoutParams: ViewGroup.LayoutParams? = null

    /**
     * Gallery page title.
     */
    private var pageTitle: String = ""

    /**
     * Two entry modes: with the extra_gallery extra the whole gallery travels in the intent and
     * itemID keeps its default, otherwise the id, position, title and source come from the data
     * URI. Each branch records an analytics screen name, and with no intent at all the activity
     * finishes.
     */
    override fun readBundle() {
        intent?.run {
            if (hasExtra("extra_gallery")) {
                galleryModel = getParcelableExtra<GalleryModel?>("extra_gallery")
                // In gallery mode a missing position defaults to 0.
                itemPosition = getIntExtra("extra_query_str_position", 0)
                pageTitle = getStringExtra("extra_query_str_page_title") ?: ""
                ValenciaApplication.getInstance(this@FeedItemPhotosDetailsActivity)?.setScreenName(this@FeedItemPhotosDetailsActivity, "Content - Album", null)
            } else {
                // The id is the URI's last path segment, e.g. a URI ending in /gallery/42 gives
                // "42".
                itemID = data?.lastPathSegment ?: ""
                // In URI mode a missing position parameter becomes -1;
                // "?extra_query_str_position=3" gives 3.
                itemPosition = (data?.getQueryParameter("extra_query_str_position") ?: "-1")
                        .toInt()
                pageTitle = data?.getQueryParameter("extra_query_str_page_title") ?: ""
                // The URI branch needs a data URI: without one this line throws.
                val forcedSource = data!!.getQueryParameter("extra_query_str_source")
                // An absent or empty source maps to -1 with the "Content - Album" screen name; any
                // other value is parsed as an Int, e.g. "2" gives 2, and tagged "Content - Social
                // Network".
                itemSource = if (forcedSource.isNullOrEmpty()) {
                    ValenciaApplication.getInstance(this@FeedItemPhotosDetailsActivity)?.setScreenName(this@FeedItemPhotosDetailsActivity, "Content - Album", null)
                    -1
                } else {
                    ValenciaApplication.getInstance(this@FeedItemPhotosDetailsActivity)?.setScreenName(this@FeedItemPhotosDetailsActivity, "Content - Social Network", null)
                    forcedSource.toInt()
                }
            }
        } ?: finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // setupUI must run before setContent, because setContent inflates the menu into the
        // toolbar that setupUI creates; in the other order toolbar would still be null and no menu
        // would be added.
        setContentView(R.layout.activity_feed_photos_item_details)
        setupUI()
        setContent()
    }

    /**
     * Button for downloading the photo has been clicked then check permissions.
     */
    private fun downloadPhotoClick() {
        // The three lambdas cover downloading at once, asking for the storage permissions under
        // PERMISSIONS_STORAGE_REQUEST_CODE, and showing the denial dialog; PreferencesManager
        // chooses which one runs.
        preferencesManager.handlePermission(this, PERMISSIONS_STORAGE, {downloadPhoto()} , {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_STORAGE_REQUEST_CODE)
        }, {
            showStoragePermissionsError()
        })
    }

    /**
     * Download the selected photo
     */
    private fun downloadPhoto() {
        // The fragment is found by tag rather than kept in a field, so it is found again after
        // recreation. Nothing is downloaded if it is not added, nothing is selected, the media is
        // a video or it has no image.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(GalleryFragment.TAG)
        if (fragment != null && fragment.isAdded) {
            (fragment as GalleryFragment).run {
                selectedMedia?.run {
                    if (!isVideo) {
                        image?.let { this@FeedItemPhotosDetailsActivity.presenter.downloadPhoto(it) }
                    }
                }
            }
        }
    }

    /**
     * Sets the content depending on configuration. New sessions are based on the bundle, if not it
     * would be restored based on the current instance [FeedItemPhotosDetailsActivity] data.
     */
    private fun setContent() {
        setToolbarMenu(toolbar)
        /*
         * Set the analytics
         */
        GAInstance(this).sendAnalyticsEvent("OpenGallery", Globals.Companion.AnalyticsCategory.FEED
                .category, pageTitle)

        // Let the orientation follow the device.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // Black bars here match the portrait branch of onConfigurationChanged.
        window.run {
            statusBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.black)
            navigationBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.black)
        }

        // A gallery model takes precedence; without one the fragment is built from the id,
        // position and source read from the URI.
        val fragment: GalleryFragment? =
                (galleryModel?.run {
                    GalleryFragment.newInstance(this, itemPosition, pageTitle)
                } ?: kotlin.run {
                    GalleryFragment.newInstance(itemID, itemPosition, itemSource, pageTitle)
                })

        // The fragment is only added when none with the tag exists, so a fragment restored after
        // recreation is kept instead of being replaced.
        if (supportFragmentManager.findFragmentByTag(GalleryFragment.TAG) == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.feedDetailsGalleryFragment, fragment, GalleryFragment
                            .TAG)
                    .j()
        }
    }

    private fun setToolbarMenu(toolbar: Toolbar?) {
        toolbar?.inflateMenu(R.menu.image_details)
        toolbar?.setOnMenuItemClickListener(this)
    }

    /**
     * Inflates the app bar layout with a transparent background.
     */
    private fun setupToolbar(): AppBarLayout {
        // The layout is set on the stub just before inflate(); a ViewStub can be inflated only
        // once, so setupToolbar must run at most once per content view.
        val viewStub = findViewById<View>(R.id.toolbar_stub) as ViewStub
        viewStub.setLayoutResource(R.layout.panoramic_details_app_bar_layout)
        val appBarLayout = viewStub.inflate() as AppBarLayout
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, android.R
                .color.transparent))
        return appBarLayout
    }


    /**
     * Sets up the app bar and its toolbar.
     */
    private fun setupUI() {
        appBarLayout = setupToolbar()

        // Keeps the app bar's layout params as they were right after inflation.
        initialLayoutParams = appBarLayout?.layoutParams
        toolbar = appBarLayout?.findViewById(R.id.toolbar)
        toolbar?.apply {
            setNavigationIcon(R.drawable.ic_close)
            // A blank title such as "   " is replaced by an empty string, so no title shows.
            title = if (pageTitle.isNotBlank()) pageTitle else ""
            // The close icon behaves like the back button.
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun getPresenter(): BasePresenter<*> = presenter

    /**
     * Returns true for every item, so every click counts as handled, though only the download item
     * triggers an action.
     */
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.download -> downloadPhotoClick()
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The gallery model, source and title are not saved here.
        outState.putString(STATE_ITEM_ID, itemID)
        outState.putInt(STATE_ITEM_POSITION, itemPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // The current itemID is the fallback when the key is missing, while the position falls
        // back to 0.
        itemID = savedInstanceState.getString(STATE_ITEM_ID, itemID)
        itemPosition = savedInstanceState.getInt(STATE_ITEM_POSITION, 0)
        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * Called when the user has confirmed its choice about the selected permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are ignored here.
        when (requestCode) {
            PERMISSIONS_STORAGE_REQUEST_CODE -> {
                // download the photo if permission granted
                if (preferencesManager.arePermissionsGranted(this, PERMISSIONS_STORAGE)) {
                    downloadPhoto()
                } else {
                    showStoragePermissionsError()
                }
                // Runs whatever the outcome, so the permissions are marked as asked even after a
                // denial.
                preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
            }
        }
    }

    /**
     * Shows an error when the user declined the permissions to be able to download a photo.
     */
    private fun showStoragePermissionsError() {
        // The same dialog is used when handlePermission reports a lasting denial and when the
        // request is answered without a grant.
        val text = getString(R.string.download_photo_permission_storage_always_denied)
        val title = getString(R.string.error_message_generic_title)
        val buttonText = getString(R.string.ok)
        ExtensionUtils.showErrorDialog(supportFragmentManager, title, text, buttonText)

    }

    /**
     * Shows an error when the photo could not be downloaded.
     */
    override fun onImageSavedError() {
        // The translated string from TPI18nManager is used when available; a null result falls
        // back to the bundled error_downloading_photo text.
        val errorMessage = TPI18nManager.getI18nInstance(this).resolveString(
                resources.getString(R.string
                        .error_downloading_photo), R.string.error_downloading_photo_i18n)
                ?:
                getString(R.string.error_downloading_photo)
        val title = getString(R.string.error_message_generic_title)
        val buttonText = getString(R.string.ok)
        ExtensionUtils.showErrorDialog(supportFragmentManager, title, errorMessage, buttonText)
    }

    /**
     * Photo has been saved.
     */
    override fun onImageSaved() {

    }

    /**
     * Image has been selected and is shown in the screen. We process whether it can be downloaded
     * depending on the type of media [video/photo].
     */
    override fun onItemSelected(mediaModel: MediaModel) {
        "Media Selected: ${mediaModel.url}"
        // Hides the download action for videos; downloadPhoto repeats the isVideo check before
        // downloading.
        toolbar?.run {
            menu?.findItem(R.id.download)?.run {
                isVisible = !mediaModel.isVideo
            }
        }
    }

    override fun showLoading() {
        // Each view state looks the flipper up again and switches its visible child by index.
        findViewById<ViewFlipper>(R.id.flipper).run {
            displayedChild = FLIPPER_POSITION_LOADING
        }
    }

    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).run {
            displayedChild = FLIPPER_POSITION_EMPTY_VIEW
        }
    }

    override fun showContent() {
        findViewById<ViewFlipper>(R.id.flipper).run {
            displayedChild = FLIPPER_POSITION_CONTENT
        }
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).run {
            displayedChild = FLIPPER_POSITION_NO_NETWORK
        }
    }

    override fun showGenericErrorView(message: String) {
        findViewById<ViewFlipper>(R.id.flipper).run {
            displayedChild = FLIPPER_POSITION_GENERIC_ERROR
        }
    }

    override fun onDestroy() {
        // The closing event carries the same category and title as the OpenGallery event sent in
        // setContent.
        GAInstance(this).sendAnalyticsEvent("CloseGalArticle", Globals.Companion.AnalyticsCategory
                .FEED.category, pageTitle)
        super.onDestroy()
    }

    /**
     * Shows or hides the app bar and the system bars depending on the orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The fragment is looked up first but only notified after the bars have been updated for
        // the new orientation.
        val galleryFragment: Fragment? = supportFragmentManager.findFragmentByTag(GalleryFragment.TAG)
        // Portrait shows the app bar, black bars and visible system UI; any other orientation
        // hides the app bar and goes immersive with transparent bars.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBarLayout?.visibility = View.VISIBLE
            window.navigationBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.black)
            window.statusBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.black)
            findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } else {
            appBarLayout?.visibility = View.GONE
            window.navigationBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.transparent)
            window.statusBarColor = ContextCompat.getColor(this@FeedItemPhotosDetailsActivity, android.R.color.transparent)
            findViewById<CoordinatorLayout>(R.id.mainContainer).systemUiVisibility = (View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
        (galleryFragment as GalleryFragment?)?.onPageConfigurationChanged(newConfig)
        // The listener is set again on each configuration change, replacing the earlier one. It
        // passes the insets on to the gallery container and returns them with the system window
        // insets consumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<CoordinatorLayout>(R.id.mainContainer)) { _: View, insets: WindowInsetsCompat ->
            ViewCompat.g(
                    findViewById<InsetFrameLayout>(R
                            .id.feedDetailsGalleryFragment), insets)
            insets.consumeSystemWindowInsets()
        }
    }

}
