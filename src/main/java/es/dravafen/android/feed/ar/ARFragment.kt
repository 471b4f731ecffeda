/*
 * Fragment that draws the AR screen's overlay: a title picked by mode, an error banner that can
 * fade out, a close button, optional command icons and a screenshot button. Its settings arrive
 * only through the arguments Bundle built by newInstance, and onViewCreated reads them back. A
 * screenshot first passes a storage-permission check in PreferencesManager. Once allowed, it plays
 * a sound, hands the capture to the host activity based on that activity's type, and sends an
 * analytics event. The sound player is created lazily and released in onDestroy only if it was
 * ever created.
 */
package es.dravafen.android.feed.ar

import android.Manifest
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.R
import es.dravafen.android.feed.ar.demand.ARDemandActivity
import es.dravafen.android.feed.ar.image.ARImageActivity
import es.dravafen.android.feed.ar.location.ARLocationActivity
import es.dravafen.android.utils.PreferencesManager
import es.dravafen.android.utils.tools.ExtensionUtils
import ca.elvitix.iar_core.api.MarkersApi

class ARFragment : Fragment() {
    /**
     * Lazy, so the sound is loaded only on the first screenshot. The initializer sets
     * mediaPlayerCreated so onDestroy knows whether the player exists.
     */
    private val mediaPlayer: MediaPlayer by lazy {
        mediaPlayerCreated = true
        MediaPlayer.create(context, R.raw.screenshot_sound)
    }
    private var mediaPlayerCreated = false
    private val preferencesManager by lazy {
        PreferencesManager(requireContext())
    }
    /**
     * Holds the running fade so a later showErrorMessage call can cancel it before starting
     * another.
     */
    private var animation: ViewPropertyAnimator? = null
    /**
     * Default mode only; onViewCreated replaces it from the arguments.
     */
    private var arMode: ARMode = ARMode.VISUAL_MARKER

    enum class ARMode {
        VISUAL_MARKER,
        LOCATION
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_ar, container, false)

    override fun onDestroy() {
        // Reading mediaPlayer when it was never used would run the lazy initializer and load the
        // sound just to release it.
        if (mediaPlayerCreated) {
            mediaPlayer.release()
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_STORAGE_REQUEST_CODE) {
            // Grant state is read again through preferencesManager instead of from grantResults.
            // The permissions are marked as asked whether or not they were granted.
            if (!preferencesManager.arePermissionsGranted(requireActivity(), PERMISSIONS_STORAGE)) {
                showStoragePermissionsError()
            }
            preferencesManager.setPermissionsAsked(PERMISSIONS_STORAGE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or non-ARMode value falls back to VISUAL_MARKER, and the missing boolean flags
        // fall back to false.
        arMode = arguments?.getSerializable(BUNDLE_EXTRA_AR_MODE) as? ARMode ?: ARMode.VISUAL_MARKER
        val showErrorMessage = arguments?.getBoolean(BUNDLE_EXTRA_SHOW_ERROR) ?: false

        requireView().findViewById<TextView>(R.id.title).text =
                if (arMode == ARMode.VISUAL_MARKER) getString(R.string.ar_screen_title_visual_marker) else getString(R.string.ar_screen_title_location)

        if (showErrorMessage) {
            // With no fade the banner stays visible until something else hides it.
            showErrorMessage(fadeAnimated = false)
        }

        requireView().findViewById<ImageView>(R.id.takeScreenshot).setOnClickListener {
            // The three lambdas take the screenshot, request both storage permissions with the
            // code checked in onRequestPermissionsResult, or show the denial dialog.
            // PreferencesManager decides which one runs.
            preferencesManager.handlePermission(requireActivity(),
                    PERMISSIONS_STORAGE,
                    { takeScreenshot() },
                    { requestPermissions(PERMISSIONS_STORAGE, PERMISSIONS_STORAGE_REQUEST_CODE) },
                    { showStoragePermissionsError() })
        }

        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            activity?.onBackPressed()
        }

        val showCommands = arguments?.getBoolean(BUNDLE_EXTRA_SHOW_COMMANDS) ?: false
        // Both command icons are shown or hidden together.
        if (showCommands) {
            requireView().findViewById<ImageView>(R.id.demandMarkersIcon).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.switchIcon).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.demandMarkersIcon).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.switchIcon).visibility = View.GONE
        }

        // Clicks are forwarded only when the host is an ARActivity; with any other host they do
        // nothing.
        requireView().findViewById<ImageView>(R.id.demandMarkersIcon).setOnClickListener {
            (activity as? ARActivity)?.onOnDemandMarkersButtonClicked()
        }
        requireView().findViewById<ImageView>(R.id.switchIcon).setOnClickListener {
            (activity as? ARActivity)?.onSwitchButtonClicked()
        }
    }

    fun openOnDemandMarkers() {
        // The success callback ignores the result and a failure is only logged. The activity
        // starts at once without waiting for the fetch.
        MarkersApi.fetchMarkers(1, 50, {}, { _: Int, errorMessage: String? -> Log.e("ARFragment", "Error message: $errorMessage") })
        startActivity(ARDemandActivity.getIntent(requireContext()))
    }

    fun showErrorMessage(fadeAnimated: Boolean) {
        view?.findViewById<TextView>(R.id.errorMessage)?.visibility = View.VISIBLE
        if (fadeAnimated) {
            // A cancelled ViewPropertyAnimator skips its end action, so the new fade starts from
            // whatever alpha the old one reached.
            animation?.cancel()
            animation = view?.findViewById<TextView>(R.id.errorMessage)?.animate()
                    ?.alpha(0.0f)
                    ?.setDuration(ERROR_ANIMATION_FADE_DURATION)
                    ?.withEndAction {
                        // After the 2500 ms fade the banner is hidden and its alpha reset to 1, so
                        // the next show is fully opaque.
                        view?.findViewById<TextView>(R.id.errorMessage)?.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.errorMessage)?.alpha = 1f
                    }
            animation?.start()
        }
    }

    internal fun showStoragePermissionsError() {
        val message = getString(R.string.ar_screenshot_always_denied)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                    getString(R.string.error_message_generic_title),
                    message,
                    getString(R.string.ok))
        }
    }

    internal fun takeScreenshot() {
        // The sound plays before the host type is checked, so it also plays when the host is
        // neither activity and no capture happens.
        mediaPlayer.start()
        val activity = activity
        if (activity is ARImageActivity) {
            activity.takeImageScreenshot()
            sendEvent(EVENT_SCREENSHOT_LABEL_IMAGE)
        } else if (activity is ARLocationActivity) {
            activity.takeImageScreenshot()
            sendEvent(EVENT_SCREENSHOT_LABEL_LOCATION)
        }
    }

    private fun sendEvent(label: String) {
        // If getInstance returns null the event is silently skipped.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
                "TakeScreenshot",
                "AR",
                label)
    }

    companion object {
        private const val BUNDLE_EXTRA_AR_MODE = "bundle_extra_ar_mode"
        private const val BUNDLE_EXTRA_SHOW_COMMANDS = "bundle_extra_show_commands"
        private const val BUNDLE_EXTRA_SHOW_ERROR = "bundle_extra_show_error"
        private const val ERROR_ANIMATION_FADE_DURATION = 2500L
        private const val PERMISSIONS_STORAGE_REQUEST_CODE = 1001
        private const val EVENT_SCREENSHOT_LABEL_IMAGE = "Image"
        private const val EVENT_SCREENSHOT_LABEL_LOCATION = "Location"
        /**
         * Both storage permissions are checked and requested as one group.
         */
        internal val PERMISSIONS_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)

        /**
         * The only place the arguments read in onViewCreated are set; a fragment built any other
         * way gets the defaults.
         */
        fun newInstance(arMode: ARMode, showCommands: Boolean, showErrorMessage: Boolean) = ARFragment().apply {
            arguments = Bundle().apply {
                putSerializable(BUNDLE_EXTRA_AR_MODE, arMode)
                putBoolean(BUNDLE_EXTRA_SHOW_COMMANDS, showCommands)
                putBoolean(BUNDLE_EXTRA_SHOW_ERROR, showErrorMessage)
            }
        }
    }
}
