/*
 * Plays one video URL, taken from the fragment arguments, inside a PlayerView through
 * ExoPlayerManager. A thumbnail placeholder covers the player until playback or buffering begins.
 * Start, pause, cast and full-screen events go to a host listener, tagged with this fragment's
 * position index. Arguments are read in onCreate and the player's child views are looked up in
 * onCreateView. onActivityCreated then wires the clicks, builds the manager and sets up the cast
 * button, so the public playback methods do nothing before that point. The manager reports back
 * through the IExoPlayerManager callbacks, which keep isVideoPlaying and the placeholder in step.
 */
package es.dravafen.android.ui.feed.details.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import es.dravafen.android.R
import es.dravafen.android.databinding.FragmentVideoBinding
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.ui.feed.util.video.IExoPlayerManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.views.VCFMediaRouteButton

class VideoFragment : Fragment(), View.OnClickListener, IExoPlayerManager {

    /**
     * Every method receives fragmentPositionIndex, which is -1 unless setVideoCallback was given a
     * non-null position.
     */
    interface OnVideoCallbackListener {
        fun onStartPlayback(index: Int?)
        fun onPausePlayback(index: Int?)
        fun onCastButtonClicked(index: Int?)
        fun toggleFullScreen(index: Int?)
    }

    private var fragmentPositionIndex: Int = -1

    private lateinit var binding: FragmentVideoBinding

    private var videoCallback: OnVideoCallbackListener? = null

    private var exoPlayerManager: ExoPlayerManager? = null

    private var videoUrl: String? = null
    private var videoTitle: String? = null
    private var videoThumbnail: String? = null
    private var mediaRouteButton: VCFMediaRouteButton? = null
    private var fullScreenButton: ImageView? = null
    private var previewTimeBar: PreviewTimeBar? = null
    /**
     * Assigned in onCreateView; loadContent and showPlaceholder would throw if they ran before it.
     */
    private lateinit var videoView: PlayerView

    private var autoPlay: Boolean = false
    /**
     * Set in onPause from isVideoPlaying and cleared in onResume, so a video the user had paused
     * stays paused when the screen comes back.
     */
    private var willResumeVideo: Boolean = false
    private var showCastButton: Boolean = false
    /**
     * Starts as autoPlay in loadContent, then follows the manager's onStartPlayback and
     * onPausePlayback callbacks.
     */
    private var isVideoPlaying: Boolean = false
    /**
     * Initial cast-session state from the arguments; it only chooses between the filled and
     * outline cast icons.
     */
    private var hasSession = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readBundle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        binding = FragmentVideoBinding.inflate(inflater, container, false)
        videoView = binding.liveStreamVideo
        // These views live inside the player's own layout, so they are found through videoView
        // rather than the binding.
        previewTimeBar = videoView.findViewById(R.id.exo_progress)
        fullScreenButton = videoView.findViewById(R.id.exo_full_screen)
        mediaRouteButton = videoView.findViewById(R.id.exo_chromecast)

        // Applies the argument flags as soon as the views exist; the icon is set again in
        // onActivityCreated, after the cast setup has replaced it.
        updateMediaButtonVisibility(this.showCastButton)
        updateCastButton(this.hasSession)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        // Creates the player after setupUI has registered the placeholder click, which is the only
        // way to start a paused video here.
        loadContent()
        setupChromecastButton()
        // Must follow setupChromecastButton, which always installs the filled icon; without this
        // call a fragment with no session would show the filled icon.
        updateCastButton(hasSession)
    }

    override fun onResume() {
        // Resumes only a video that was playing at the last onPause; clearing the flag stops a
        // later onResume from replaying it.
        if (willResumeVideo) {
            exoPlayerManager?.resumeVideo()
        }
        willResumeVideo = false
        super.onResume()
    }

    override fun onPause() {
        // Captured before pauseVideo is called, so an onPausePlayback callback that clears
        // isVideoPlaying cannot erase it.
        willResumeVideo = isVideoPlaying
        if (willResumeVideo) {
            exoPlayerManager?.pauseVideo()
        }
        super.onPause()
    }

    override fun onDestroy() {
        exoPlayerManager?.stopVideo()
        super.onDestroy()
    }


    /**
     * A null position keeps the earlier index, which starts at -1.
     */
    fun setVideoCallback(callbackListener: OnVideoCallbackListener, position: Int?) {
        videoCallback = callbackListener
        position?.run {
            fragmentPositionIndex = position
        }
    }

    private fun onCastButtonClicked() {
        videoCallback?.onCastButtonClicked(fragmentPositionIndex)
    }

    /**
     * Only keys present in the arguments override the defaults; with none, the strings stay null
     * and the flags stay false.
     */
    private fun readBundle() {
        arguments?.run {
            if (containsKey(BUNDLE_EXTRA_VIDEO_URL)) videoUrl = getString(BUNDLE_EXTRA_VIDEO_URL)
            if (containsKey(BUNDLE_EXTRA_VIDEO_AUTO_PLAY)) autoPlay = getBoolean(BUNDLE_EXTRA_VIDEO_AUTO_PLAY)
            if (containsKey(BUNDLE_EXTRA_VIDEO_TITLE)) videoTitle = getString(BUNDLE_EXTRA_VIDEO_TITLE)
            if (containsKey(BUNDLE_EXTRA_VIDEO_THUMBNAIL)) videoThumbnail = getString(BUNDLE_EXTRA_VIDEO_THUMBNAIL)
            if (containsKey(BUNDLE_EXTRA_VIDEO_SHOW_CAST)) showCastButton = getBoolean(BUNDLE_EXTRA_VIDEO_SHOW_CAST)
            if (containsKey(BUNDLE_EXTRA_CAST_HAS_SESSION)) hasSession = getBoolean(BUNDLE_EXTRA_CAST_HAS_SESSION)
        }
    }

    private fun setupChromecastButton() {
        requireActivity().run {
            // Binds the button to the cast framework's route selection; the dialog factory is set
            // afterwards so the custom dialog is used.
            CastButtonFactory.setUpMediaRouteButton(this, mediaRouteButton as VCFMediaRouteButton)
            (mediaRouteButton as VCFMediaRouteButton).setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
            if (context != null) {
                mediaRouteButton?.setRemoteIndicatorDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_chromecast_fill)
                )
            }
        }
    }

    private fun setupUI() {

        mediaRouteButton?.setOnClickListener(this)
        fullScreenButton?.setOnClickListener(this)
        binding.placeholderPanel.setOnClickListener(this)

        // Runs only when a thumbnail URL was passed and the fragment is attached to a context.
        videoThumbnail?.let { url ->
            if (context != null) {

                with(ExtensionUtils) {
                    url.loadPictureFromUrl(
                        requireContext(),
                        binding.placeholderImage,
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main,
                        false
                    )
                }
            }
        }
    }

    private fun loadContent() {
        // Stops any earlier manager first, so a repeated call does not leave two players running
        // on the same view.
        exoPlayerManager?.stopVideo()
        val manager = ExoPlayerManager(requireContext(), videoView, previewTimeBar, this)
        exoPlayerManager = manager
        manager.play(Uri.parse(videoUrl))

        // Seek-bar scrubbing previews are requested from the new manager.
        previewTimeBar?.setPreviewLoader(exoPlayerManager)
        exoPlayerManager?.onStart()
        isVideoPlaying = autoPlay
        // With autoPlay false the video is paused right after starting, and the placeholder is
        // shown until the user taps it.
        if (!isVideoPlaying) {
            exoPlayerManager?.pauseVideo()
            showPlaceholder(true)
        }
    }

    /**
     * Placeholder and video are shown exclusively; the video goes INVISIBLE rather than GONE, so
     * it keeps its layout space.
     */
    private fun showPlaceholder(show: Boolean) {
        binding.placeholderPanel.visibility = if (show) View.VISIBLE else View.GONE
        videoView.visibility = if (show) View.INVISIBLE else View.VISIBLE
    }

    override fun onClick(view: View?) {
        // Clicks are routed by view id; the placeholder panel acts as a play button.
        when (view?.id) {
            R.id.exo_chromecast -> onCastButtonClicked()
            R.id.exo_full_screen -> toggleFullScreen()
            R.id.placeholderPanel -> togglePlay()
        }
    }

    /**
     * Both buffer events hide the placeholder, so the video surface appears as soon as loading
     * begins.
     */
    override fun onBufferStart() {
        showPlaceholder(false)
    }

    override fun onBufferEnd() {
        showPlaceholder(false)
    }

    override fun onStartPlayback() {
        showPlaceholder(false)
        isVideoPlaying = true
        videoCallback?.onStartPlayback(fragmentPositionIndex)
    }

    override fun onPausePlayback() {
        // The placeholder is not shown again on pause, so the last frame stays visible.
        isVideoPlaying = false
        videoCallback?.onPausePlayback(fragmentPositionIndex)
    }

    override fun onCompletePlayback() {
        // Nothing
    }

    override fun onError() {
        // Nothing
    }

    private fun toggleFullScreen() {
        videoCallback?.toggleFullScreen(fragmentPositionIndex)
    }

    /**
     * Only resumes: the placeholder is hidden while playing, so it can be tapped only while the
     * video is paused behind it.
     */
    private fun togglePlay() {
        exoPlayerManager?.resumeVideo()
    }

    fun resumeVideo() {
        exoPlayerManager?.resumeVideo()
    }

    fun stopVideo() {
        exoPlayerManager?.stopVideo()
    }

    fun pauseVideo() {
        exoPlayerManager?.pauseVideo()
    }

    /**
     * Hides the local progress controls while the video plays on a cast device;
     * onChromecastStopPlaying restores them.
     */
    fun onChromecastStartPlaying() {
        exoPlayerManager?.showProgressGroup(false)
    }
    fun onChromecastStopPlaying() {
        exoPlayerManager?.showProgressGroup(true)
    }

    /**
     * Uses requireContext, so it must be called while the fragment is attached.
     */
    fun updateCastButton(hasSession: Boolean) {
        mediaRouteButton?.setRemoteIndicatorDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                if (hasSession)
                    R.drawable.ic_chromecast_fill
                else
                    R.drawable.ic_chromecast
            )
        )
    }

    fun updateMediaButtonVisibility(show: Boolean) {
        mediaRouteButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getVideoTitle() = videoTitle

    fun getVideoUrl() = videoUrl

    fun getVideoImage() = videoThumbnail

    /**
     * Returns 0 until loadContent has created the manager.
     */
    fun getVideoCurrentPosition(): Long = exoPlayerManager?.currentPosition ?: 0L

    /**
     * newInstance writes these same key strings as literals, so each pair must stay identical or
     * readBundle will miss the value.
     */
    companion object {
        private const val BUNDLE_EXTRA_VIDEO_URL = "video.Extra.URL"
        private const val BUNDLE_EXTRA_VIDEO_AUTO_PLAY = "video.Extra.AutoPlay"
        private const val BUNDLE_EXTRA_VIDEO_TITLE = "video.Extra.Title"
        private const val BUNDLE_EXTRA_VIDEO_THUMBNAIL = "video.Extra.Thumbnail"
        private const val BUNDLE_EXTRA_VIDEO_SHOW_CAST = "video.Extra.ShowCast"
        private const val BUNDLE_EXTRA_CAST_HAS_SESSION = "video.Extra.HasSession"

        val TAG: String? = VideoFragment::class.java.canonicalName

        fun newInstance(
            videoUrl: String,
            autoPlay: Boolean,
            videoTitle: String?,
            videoThumbnail: String?,
            showCastButton: Boolean,
            hasPreviousSession: Boolean
        ): VideoFragment {
            val bundle = Bundle()
            val fragment = VideoFragment()
            bundle.putString("video.Extra.URL", videoUrl)
            bundle.putBoolean("video.Extra.AutoPlay", autoPlay)
            bundle.putBoolean("video.Extra.ShowCast", showCastButton)
            bundle.putBoolean("video.Extra.HasSession", hasPreviousSession)
            // Title and thumbnail are stored only when non-null; readBundle then leaves the fields
            // null.
            videoTitle?.run {
                bundle.putString("video.Extra.Title", this)
            }
            videoThumbnail?.run {
                bundle.putString("video.Extra.Thumbnail", this)
            }
            fragment.arguments = bundle

            return fragment
        }
    }
}
