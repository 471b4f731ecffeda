/*
 * Runs a location-mode AR screen on top of SurfaceActivity. When overlay views are set up, it
 * searches the content view tree for a TextureView to use for screenshots, then adds an ARFragment
 * configured from two boolean intent extras. Once a surface is detected, a three-second countdown
 * anchors the asset and starts the video, which replays whenever it ends. takeImageScreenshot
 * saves the TextureView bitmap as a JPEG through MediaStore, and falls back to takeScreenshot when
 * no TextureView was found or saving throws.
 */
package es.dravafen.android.feed.ar.location

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import ca.elvitix.surface_sdk.ui.SurfaceActivity
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.R
import es.dravafen.android.feed.ar.ARActivity
import es.dravafen.android.feed.ar.ARFragment
import es.dravafen.android.feed.ar.image.ARImageActivity
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Location based AR screen.
 *
 * Uses the [ARFragment] for AR capabilities.
 */
class ARLocationActivity : SurfaceActivity(), ARActivity {
    companion object {
        private const val EXTRA_SHOW_COMMANDS = "extra_show_commands"
        private const val EXTRA_SHOW_ERROR = "extra_show_error"
        /**
         * Delay in milliseconds before anchoring. With the 1000 ms interval used below, the timer
         * ticks about three times, and the ticks do nothing.
         */
        private const val LOCATION_AR_EXPERIENCE_ANCHOR_DURATION = 3000L

        /**
         * Create an Intent to launch the ARLocationActivity from another context.
         *
         * @param context The context from which the intent is launched. This is typically a hosting
         * Activity.
         * @param showCommands whether the commands should be shown.
         * @param showError whether the error should be shown.
         * @return an intent to launch the ARLocationActivity.
         */
        fun getIntent(context: Context, showCommands: Boolean, showError: Boolean): Intent =
            Intent(context, ARLocationActivity::class.java).apply {
                // Both extras are read back in onSetupOverlayViews, which defaults each to false
                // when absent.
                putExtra(EXTRA_SHOW_COMMANDS, showCommands)
                putExtra(EXTRA_SHOW_ERROR, showError)
            }
    }

    lateinit private var view: TextureView
    lateinit private var arFragment: ARFragment

    /**
     * Depth-first search: a TextureView child is stored and ends the scan of its own group, and
     * any other child is searched recursively. A match found inside a recursed child does not stop
     * the caller's loop, so a TextureView met later in the scan replaces it. If none is found,
     * view stays uninitialized.
     */
    private fun getTextureView(view0: View?) {
        // The do-while(false) with a labeled break serves as an early-exit block, so a null view
        // or a non-group view simply ends the search.
        err@ do {
            if (view0 == null) break@err

            if (view0 is ViewGroup) {
                val viewGroup = view0
                val childCount = viewGroup.childCount
                if (childCount > 0) {
                    for (i in 0..childCount - 1) {
                        val child = viewGroup.getChildAt(i)
                        if (child is TextureView) {
                            this.view = child
                            break@err
                        } else {
                            getTextureView(child)
                        }
                    }
                }
            }
        } while (false)
    }

    override fun attachBaseContext(base: Context) {
        // The locale-adjusted context is passed to super so that resources resolve in the chosen
        // locale from the start.
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun onAssetAnchored(isAnchored: Boolean) {
        super.onAssetAnchored(isAnchored)
    }

    override fun onOnDemandMarkersButtonClicked() {
        // The fragment exists only after onSetupOverlayViews, so a click before then is ignored.
        if (this::arFragment.isInitialized) {
            arFragment.openOnDemandMarkers()
        }
    }

    override fun onSetupOverlayViews(contentView: FrameLayout) {
        super.onSetupOverlayViews(contentView)

        // The search runs before the fragment is added, so it sees only the views already in
        // contentView.
        getTextureView(contentView)

        val showCommands = intent.getBooleanExtra(EXTRA_SHOW_COMMANDS, false)
        val showError = intent.getBooleanExtra(EXTRA_SHOW_ERROR, false)
        arFragment = ARFragment.newInstance(ARFragment.ARMode.LOCATION, showCommands, showError)
        val transaction = getSupportFragmentManager().beginTransaction()
        transaction.add(contentView.getId(), arFragment).commit()
    }

    override fun onSwitchButtonClicked() {
        ValenciaApplication.getInstance(this)?.apply {
            sendAnalyticsEvent("ChangeModeAR", "AR", "Image")
        }
        startActivity(Intent(this, ARImageActivity::class.java))
        // Finishing replaces this screen with the image AR screen rather than stacking the two.
        finish()
    }

    override fun onVideoEnd() {
        // Just replay the video.
        playVideo()
    }

    override fun surfaceViewSurfaceDetected() {
        // A new timer is started on every surface detection.
        object : CountDownTimer(LOCATION_AR_EXPERIENCE_ANCHOR_DURATION, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Start video playback once the asset has been anchored.
                if (!isFinishing) {
                    // The isFinishing check skips anchoring and playback if the activity is
                    // already closing, for example after a switch to image mode.
                    anchorAsset()
                    playVideo()
                }
            }
        }.start()
    }

    public @TargetApi(android.os.Build.VERSION_CODES.O)
    fun takeImageScreenshot() {
        // Without a TextureView from the search, the base class screenshot is used instead.
        if (!this::view.isInitialized) {
            takeScreenshot()
            return
        }

        val datetaken = System.currentTimeMillis()
        // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, so 5123 ms becomes 5 s.
        val dateadded = datetaken / 1000
        val sdateAndTime = DateFormat.format("yyyy-MM-dd_HH:mm:ss", Date()).toString()
        // The name carries no file extension, and the time part contains colons.
        val filename: String = "vcf_ar_" + sdateAndTime
        // Save screenshot to media store

        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_ADDED, dateadded)
        values.put(MediaStore.Images.Media.DATE_TAKEN, datetaken)

        val bitmap = view.getBitmap()

        try {
            // On API 29 and above, a pending row is inserted under Pictures, written, and then
            // published. On older versions, the file is written directly and registered by path.
            if (android.os.Build.VERSION_CODES.Q <= android.os.Build.VERSION.SDK_INT) {
                val resolver = this.contentResolver
                values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    android.os.Environment.DIRECTORY_PICTURES
                )
                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                values.put(MediaStore.Images.Media.IS_PENDING, true)
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                if (uri != null) {
                    try {
                        resolver.openOutputStream(uri).use { stream ->
                            if (bitmap != null)
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        }
                    } catch (e: Throwable) {
                        // When the write fails, the pending row is removed and the exception is
                        // rethrown, so the outer catch falls back to takeScreenshot.
                        resolver.delete(uri, null, null)
                        throw e
                    }
                    // The update reuses every column already in values, and IS_PENDING false makes
                    // the image visible to other apps.
                    values.put(MediaStore.Images.Media.IS_PENDING, false)
                    resolver.update(uri, values, null, null)
                }
            } else {
                // Pre-Q path: the file goes into the root of external storage, and its absolute
                // path is recorded in the DATA column.
                val path: String = Environment.getExternalStorageDirectory().toString() + File.separator
                val file = File(path)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val captureFile = File(file, filename)
                FileOutputStream(captureFile).use { stream ->
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                values.put(MediaStore.Images.Media.DATA, captureFile.absolutePath)
                this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
            // The toast is reached only when neither branch throws.
            Toast.makeText(this, R.string.ar_screenshot_success_message, Toast.LENGTH_SHORT).show()
        } catch (e: Throwable) {
            // Fall back to the regular screenshot
            takeScreenshot()
        }
    }
}
