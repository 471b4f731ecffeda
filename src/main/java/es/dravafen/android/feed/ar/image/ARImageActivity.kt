/*
 * Hosts the image-marker AR screen on top of a base AR activity: onCreate sets up the shared
 * manager and restores or creates a stored user id. Once the overlay root exists,
 * onSetupOverlayViews swaps the loading dialog for an ARFragment in visual-marker mode. Button
 * callbacks check ARCore and lead either to the location AR flow or to on-demand markers. Two
 * click flags carry a pending request across an ARCore install prompt so onResume can finish it.
 * The SurfaceView found in the overlay feeds takeImageScreenshot, which falls back to
 * takeScreenshot whenever no surface is known or the copy or save fails.
 */
package es.dravafen.android.feed.ar.image

import android.annotation.TargetApi
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import ca.elvitix.iar_core.IARError
import ca.elvitix.iar_core.IARManager
import ca.elvitix.iar_core.ServerRegion
import ca.elvitix.iar_core.UserRequest

import com.google.ar.core.ArCoreApk
import com.google.ar.core.exceptions.UnavailableException
import com.sellazo.IARActivity

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.R
import es.dravafen.android.feed.ar.ARActivity
import es.dravafen.android.feed.ar.ARFragment
import es.dravafen.android.feed.ar.location.ARLocationLoadingActivity
import es.dravafen.android.utils.tools.ExtensionUtils

import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.UUID

class ARImageActivity : IARActivity(), ARActivity {

    companion object {
        private val TAG = ARImageActivity::class.java.simpleName
    }

    /**
     * Lazy, so the preferences are opened only after the activity context is attached; holds the
     * user id under key_user_id.
     */
    private val sharedPreferences by lazy {
        getSharedPreferences("imagine_ar", Context.MODE_PRIVATE)
    }

    /**
     * Created with the activity but attached only in onSetupOverlayViews; the same instance later
     * gets error and on-demand-marker calls.
     */
    private val arFragment: ARFragment = ARFragment.newInstance(ARFragment.ARMode.VISUAL_MARKER, true, false)

    private val loadingFragment: LoadingFragment = LoadingFragment.newInstance()

    internal var showError = false

    /**
     * Set before an install request that may leave the activity; onResume reads and clears it to
     * finish the switch to location AR.
     */
    private var switchButtonClicked = false

    /**
     * Same role as switchButtonClicked, for on-demand markers; cleared at once only if ARCore is
     * already installed.
     */
    private var onDemandMarkersButtonClicked = false

    /**
     * Null until onSetupOverlayViews finds a surface, and while null takeImageScreenshot falls
     * back to takeScreenshot.
     */
    private var view: SurfaceView? = null

    // Stores the first SurfaceView found below the given view
    private fun getSurfaceView(view: View?) {
        if (view == null) {
            return
        }
        if (view is ViewGroup && view.childCount > 0) {
            val childCount = view.childCount
            // Depth-first: each non-surface child is searched fully before its next sibling, so
            // for root [FrameLayout[SurfaceView A], SurfaceView B] A is stored, not B.
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                if (child is SurfaceView) {
                    this.view = child
                    break
                } else {
                    // The field is cleared before recursing so a non-null value afterwards proves
                    // this subtree held a surface; otherwise the earlier value is restored.
                    val previous = this.view
                    this.view = null
                    getSurfaceView(child)
                    if (this.view != null) {
                        break
                    }
                    this.view = previous
                }
            }
        }
    }

    private fun openARLocationLoadingScreen() {
        val application = ValenciaApplication.getInstance(this)
        application?.sendAnalyticsEvent("ChangeModeAR", "AR", "Location")
        startActivity(Intent(this, ARLocationLoadingActivity::class.java))
        finish()
    }

    private fun showNotSupportedErrorMessage() {
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title),
                getString(R.string.ar_not_supported_message), getString(R.string.ok))
        }
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before super so resources load in the app's chosen locale.
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedInstance: IARManager = IARManager.sharedInstance
        // Must run before any createUser or setUser call below.
        sharedInstance.initialize(setIARLicense(), setServerRegion())

        // The empty default sends both a missing and an empty id down the create branch.
        val userID: String? = sharedPreferences.getString("key_user_id", "")
        if (userID.isNullOrEmpty()) {
            // User does not exist, we need to create it
            val userId: String = UUID.randomUUID().toString()
            // The id is stored and made current only once the server accepts it, so after a
            // failure the next onCreate generates a fresh id and retries.
            val handleSuccess = { _: String ->
                sharedPreferences.edit().putString("key_user_id", userId).apply()

                IARManager.sharedInstance.setUser(userId, true)
            }

            // Failures are ignored; no user is set for this session.
            val handleError = { _: Int, _: String? -> }

            // Send a request to create a user with the above userID
            sharedInstance.createUser(UserRequest(userId), handleSuccess, handleError)
        } else {
            sharedInstance.setUser(userID, true)
        }
    }

    override fun onError(error: IARError?, message: String?, value: Double): Boolean {
        // Posted to the UI thread so the fragment's views are touched there whatever thread
        // reports the error.
        runOnUiThread {
            arFragment.showErrorMessage(true)
        }
        return true
    }

    override fun setIARLicense(): String {
        return "YOUR_IAR_LICENSE_KEY"
    }

    override fun setServerRegion(): ServerRegion {
        return ServerRegion.EU
    }

    override fun onInitLoadingAnimation(): Int {
        // Dismissed in onSetupOverlayViews once the overlay root is ready.
        loadingFragment.show(supportFragmentManager, LoadingFragment.TAG)
        return -1
    }

    override fun onOnDemandMarkersButtonClicked() {
        try {
            onDemandMarkersButtonClicked = true
            // Only the three SUPPORTED states go on; unsupported or unknown results show the error
            // dialog.
            val availability = ArCoreApk.getInstance().checkAvailability(this)
            if (availability == ArCoreApk.Availability.SUPPORTED_INSTALLED || availability == ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED || availability == ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD) {
                // With true, ARCore may prompt and leave the activity instead of returning
                // INSTALLED; the flag stays set so onResume can finish.
                val installationStatus = ArCoreApk.getInstance().requestInstall(this, true)
                if (installationStatus == ArCoreApk.InstallStatus.INSTALLED) {
                    arFragment.openOnDemandMarkers()
                    onDemandMarkersButtonClicked = false
                }
            } else {
                showNotSupportedErrorMessage()
            }
        } catch (t: Throwable) {
            showNotSupportedErrorMessage()
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            // The switch request wins if both flags are set; each flag is cleared before
            // requestInstall so a throw cannot repeat it.
            if (switchButtonClicked) {
                switchButtonClicked = false
                // False means no second install prompt; a status other than INSTALLED just drops
                // the request.
                val installationStatus = ArCoreApk.getInstance().requestInstall(this, false)
                if (installationStatus == ArCoreApk.InstallStatus.INSTALLED) {
                    openARLocationLoadingScreen()
                }
            } else if (onDemandMarkersButtonClicked) {
                onDemandMarkersButtonClicked = false
                val installationStatus = ArCoreApk.getInstance().requestInstall(this, false)
                if (installationStatus == ArCoreApk.InstallStatus.INSTALLED) {
                    arFragment.openOnDemandMarkers()
                }
            }
        } catch (e: UnavailableException) {
            showNotSupportedErrorMessage()
        }
    }

    override fun onSetupOverlayViews(rootView: RelativeLayout?) {
        super.onSetupOverlayViews(rootView)
        if (rootView == null) {
            return
        }
        // The surface is found before the fragment is added, so the search sees only the base
        // overlay views.
        getSurfaceView(rootView)
        loadingFragment.dismissAllowingStateLoss()
        // The state-loss variants let these run even if this callback arrives after the activity
        // state was saved.
        supportFragmentManager.beginTransaction().add(rootView.id, arFragment).commitAllowingStateLoss()
    }

    override fun onSwitchButtonClicked() {
        try {
            // Set before the check so a prompt that leaves the activity is finished in onResume.
            switchButtonClicked = true
            val availability = ArCoreApk.getInstance().checkAvailability(this)
            if (availability == ArCoreApk.Availability.SUPPORTED_INSTALLED || availability == ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED || availability == ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD) {
                val installationStatus = ArCoreApk.getInstance().requestInstall(this, true)
                if (installationStatus == ArCoreApk.InstallStatus.INSTALLED) {
                    openARLocationLoadingScreen()
                }
            } else {
                showNotSupportedErrorMessage()
            }
        } catch (t: Throwable) {
            showNotSupportedErrorMessage()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun takeImageScreenshot() {
        if (view == null) {
            takeScreenshot()
            return
        }
        // The name is vcf_ar_ plus the current time in yyyy-MM-dd_HH:mm:ss.
        val fileName = "vcf_ar_" + DateFormat.format("yyyy-MM-dd_HH:mm:ss", Date())
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds; integer division turns 5,250 ms
        // into 5 s.
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        contentValues.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        // The bitmap matches the surface size so PixelCopy fills it one to one.
        val bitmap = Bitmap.createBitmap(view!!.width, view!!.height, Bitmap.Config.ARGB_8888)
        // The Handler is bound to the calling thread's looper, so the result callback, the save
        // and the toast run on that thread.
        PixelCopy.request(view as SurfaceView, bitmap, { copyResult ->
            if (copyResult == PixelCopy.SUCCESS) {
                try {
                    // On Q and later the row is inserted as pending, hidden from other apps until
                    // the update below clears IS_PENDING.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, true)
                        val imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                        if (imageUri != null) {
                            try {
                                val outputStream = contentResolver.openOutputStream(imageUri)

                                // Write the bitmap into the picture directory
                                outputStream.use {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                                }
                            } catch (e: Throwable) {
                                // A failed write removes the half-made row, then rethrows so the
                                // outer catch falls back to takeScreenshot.
                                contentResolver.delete(imageUri, null, null)
                                throw e
                            }
                            contentValues.put(MediaStore.MediaColumns.IS_PENDING, false)
                            contentResolver.update(imageUri, contentValues, null, null)
                        }
                    } else {
                        // Before Q the JPEG is written straight into the public Pictures folder
                        // and then registered with the media store by its path.
                        val imagesDir = File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES).toString() + File.separator)
                        if (!imagesDir.exists()) {
                            imagesDir.mkdirs()
                        }
                        val image = File(imagesDir, fileName)
                        val outputStream = FileOutputStream(image)

                        // Write the bitmap into the picture directory
                        outputStream.use {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                        }
                        contentValues.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath())
                        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    }
                    Toast.makeText(this@ARImageActivity, R.string.ar_screenshot_success_message, Toast.LENGTH_SHORT).show()
                } catch (e: Throwable) {
                    // Any failure while saving falls back to takeScreenshot, as does a failed copy
                    // below.
                    takeScreenshot()
                }
            } else {
                takeScreenshot()
            }
        }, Handler())
    }
}
