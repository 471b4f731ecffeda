/*
 * Plays one video inside a fragment, with a thumbnail placeholder panel shown while the video is
 * paused and not yet buffering. onCreate reads the video settings from the arguments. onCreateView
 * finds the player view and its controls. onActivityCreated wires the clicks, builds an
 * ExoPlayerManager and starts the URL. Player events arrive through the IExoPlayerManager
 * overrides, which switch between the placeholder and the video and pass start and pause on to
 * OnVideoCallbackListener with the index given to setVideoCallback. isVideoPlaying and
 * willResumeVideo carry the play state across onPause and onResume.
 */
package es.dravafen.android.feed.details.video

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import es.dravafen.android.feed.R
import es.dravafen.android.feed.util.video.ExoPlayerManager
import es.dravafen.android.feed.util.video.IExoPlayerManager
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFMediaRouteButton

class VideoFragment : Fragment(), View.OnClickListener, IExoPlayerManager {

    companion object {
        private val TAG: String? = VideoFragment::class.java.canonicalName
        fun getTAG(): String? { return TAG }

        private const val BUNDLE_EXTRA_VIDEO_URL = "video.Extra.URL"
        private const val BUNDLE_EXTRA_VIDEO_AUTO_PLAY = "video.Extra.AutoPlay"
        private const val BUNDLE_EXTRA_VIDEO_TITLE = "video.Extra.Title"
        private const val BUNDLE_EXTRA_VIDEO_THUMBNAIL = "video.Extra.Thumbnail"
        private const val BUNDLE_EXTRA_VIDEO_SHOW_CAST = "video.Extra.ShowCast"
        private const val BUNDLE_EXTRA_CAST_HAS_SESSION = "video.Extra.HasSession"

        /**
         * Title and thumbnail are stored only when non-null, so readBundle leaves those fields
         * null when they are absent.
         */
        fun newInstance(videoUrl: String, autoPlay : Boolean, title : String?, thumbnail : String?, hasCast : Boolean, hasSession : Boolean) : VideoFragment {
            val fragment = VideoFragment()
            val args = Bundle()
            args.putString(BUNDLE_EXTRA_VIDEO_URL, videoUrl)
            args.putBoolean(BUNDLE_EXTRA_VIDEO_AUTO_PLAY, autoPlay)
            args.putBoolean(BUNDLE_EXTRA_VIDEO_SHOW_CAST, hasCast)
            args.putBoolean(BUNDLE_EXTRA_CAST_HAS_SESSION, hasSession)
            if(title != null) args.putString(BUNDLE_EXTRA_VIDEO_TITLE, title)
            if(thumbnail != null) args.putString(BUNDLE_EXTRA_VIDEO_THUMBNAIL, thumbnail)
            fragment.arguments = args
            return fragment
        }
    }

    var videoUrl: String? = null
        private set
    private var videoCallback: OnVideoCallbackListener? = null
    private var fullScreenButton: ImageView? = null
    private var isVideoPlaying: Boolean = false
    private var mediaRouteButton : VCFMediaRouteButton? = null
    private var showCastButton: Boolean = false
    private var autoPlay: Boolean = false
    var videoTitle: String? = null
        private set
    private var videoThumbnail: String? = null
    private var hasSession: Boolean = false
    /**
     * Stays -1 until setVideoCallback receives a non-null position, and every listener call is
     * passed this value as it stands.
     */
    private var fragmentPositionIndex: Int = -1
    /**
     * Set in onPause to whether a video was playing, and cleared in onResume after it has been
     * used.
     */
    private var willResumeVideo: Boolean = false
    private var exoPlayerManager: ExoPlayerManager? = null
    private var previewTimeBar : PreviewTimeBar? = null
    /**
     * Assigned in onCreateView, so showPlaceholder or loadContent called before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoView : PlayerView

    /**
     * Stops any earlier manager before replacing it, so two players never run for one fragment. It
     * calls play and then onStart. When autoPlay is false it pauses at once and shows the
     * placeholder, and a tap on the placeholder later resumes playback through togglePlay.
     */
    private fun loadContent() {
        exoPlayerManager?.stopVideo()
        exoPlayerManager = ExoPlayerManager(requireContext(), videoView, previewTimeBar, this)
        if (exoPlayerManager != null) {
            val videoUri = Uri.parse(videoUrl)
            exoPlayerManager!!.play(videoUri)
        }
        previewTimeBar?.setPreviewLoader(exoPlayerManager)
        exoPlayerManager?.onStart()
        // This follows the requested autoPlay rather than the player's state; onStartPlayback and
        // onPausePlayback correct it later.
        isVideoPlaying = autoPlay
        if(!isVideoPlaying) {
            exoPlayerManager?.pauseVideo()
            showPlaceholder(true)
        }
    }

    private fun onCastButtonClicked() {
        if(videoCallback != null) videoCallback?.onCastButtonClicked(fragmentPositionIndex)
    }

    /**
     * Reads each key only if present, so a missing key keeps the field's default, which is false
     * or null.
     */
    private fun readBundle() {
        if (arguments != null) {
            if (arguments!!.containsKey(BUNDLE_EXTRA_VIDEO_URL)) {
                videoUrl = arguments!!.getString(BUNDLE_EXTRA_VIDEO_URL)
            }
            if (arguments!!.containsKey(BUNDLE_EXTRA_VIDEO_AUTO_PLAY)) {
                autoPlay = arguments!!.getBoolean(BUNDLE_EXTRA_VIDEO_AUTO_PLAY)
            }
            if (arguments!!.containsKey(BUNDLE_EXTRA_VIDEO_TITLE)) {
                videoTitle = arguments!!.getString(BUNDLE_EXTRA_VIDEO_TITLE)
            }
            if (arguments!!.containsKey(BUNDLE_EXTRA_VIDEO_THUMBNAIL)) {
                videoThumbnail = arguments!!.getString(BUNDLE_EXTRA_VIDEO_THUMBNAIL)
            }
            if (arguments!!.containsKey(BUNDLE_EXTRA_VIDEO_SHOW_CAST)) {
                showCastButton = arguments!!.getBoolean(BUNDLE_EXTRA_VIDEO_SHOW_CAST)
            }
            if (arguments!!.containsKey(BUNDLE_EXTRA_CAST_HAS_SESSION)) {
                hasSession = arguments!!.getBoolean(BUNDLE_EXTRA_CAST_HAS_SESSION)
            }
        }
    }

    private fun setupChromecastButton() {
        // Needs the button found in onCreateView; the Cast framework then handles route selection
        // when it is pressed.
        CastButtonFactory.setUpMediaRouteButton(activity, mediaRouteButton!!)
        mediaRouteButton?.setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
        // This filled icon is only the starting state: onActivityCreated calls updateCastButton
        // straight afterwards to show the real session state.
        if(context != null) mediaRouteButton?.setRemoteIndicatorDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_chromecast_fill))
    }

    private fun setupUI() {
        mediaRouteButton?.setOnClickListener(this)
        fullScreenButton?.setOnClickListener(this)
        // A tap on the placeholder panel reaches onClick and resumes playback.
        view?.findViewById<ConstraintLayout>(R.id.placeholderPanel)?.setOnClickListener(this)
        if(videoThumbnail != null && context != null) {
            // Loads the thumbnail into placeholderImage, passing placeholder_main for both
            // drawable arguments.
            ExtensionUtils.loadPictureFromUrl(videoThumbnail!!,
                    requireContext(),
                    view?.findViewById<ImageView>(R.id.placeholderImage)!!,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main)
        }
    }

    /**
     * The video view becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * panel covers it.
     */
    private fun showPlaceholder(show: Boolean) {
        view?.findViewById<ConstraintLayout>(R.id.placeholderPanel)?.visibility = if(show) View.VISIBLE else View.GONE
        videoView.visibility = if(!show) View.VISIBLE else View.INVISIBLE
    }

    private fun toggleFullScreen() {
        if(videoCallback != null) videoCallback?.toggleFullScreen(fragmentPositionIndex)
    }

    /**
     * Only resumes and never pauses, because it is reached only from the placeholder, which is
     * visible while paused.
     */
    private fun togglePlay() {
        exoPlayerManager?.resumeVideo()
    }

    fun getVideoCurrentPosition(): Long {
        // Returns 0 until loadContent has created a manager.
        return if(exoPlayerManager == null) 0 else exoPlayerManager?.getCurrentPosition()!!
    }

    fun getVideoImage() : String? {
        return videoThumbnail
    }

    /**
     * The order matters. setupUI needs the inflated view, loadContent needs videoView, and
     * updateCastButton must run after setupChromecastButton so the session icon replaces the
     * default filled one.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        loadContent()
        setupChromecastButton()
        updateCastButton(hasSession)
    }

    /**
     * Buffer start and buffer end both hide the placeholder, so the video surface shows as soon as
     * loading begins.
     */
    override fun onBufferEnd() {
        showPlaceholder(false)
    }

    override fun onBufferStart() {
        showPlaceholder(false)
    }

    /**
     * Dispatches by view id, so the ids here must match the ids of the views given this listener
     * in setupUI.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.exo_chromecast -> onCastButtonClicked()
            R.id.exo_full_screen -> toggleFullScreen()
            R.id.placeholderPanel -> togglePlay()
        }
    }

    override fun onCompletePlayback() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readBundle()
    }

    /**
     * The time bar, full-screen and cast buttons are searched inside the PlayerView, not in the
     * root layout. Cast visibility and icon are applied here from the values read in onCreate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_video, container, false)
        videoView = rootView.findViewById(R.id.liveStreamVideo)
        videoView.let {
            previewTimeBar = it.findViewById(R.id.exo_progress)
            fullScreenButton = it.findViewById(R.id.exo_full_screen)
            mediaRouteButton = it.findViewById(R.id.exo_chromecast)
        }
        updateMediaButtonVisibility(showCastButton)
        updateCastButton(hasSession)
        return rootView
    }

    /**
     * The player is stopped in onDestroy rather than onDestroyView.
     */
    override fun onDestroy() {
        exoPlayerManager?.stopVideo()
        super.onDestroy()
    }

    override fun onError() {

    }

    /**
     * Pauses only a playing video and records that, so onResume restarts just what this pause
     * stopped and leaves a user-paused video paused.
     */
    override fun onPause() {
        willResumeVideo = isVideoPlaying
        if(willResumeVideo) exoPlayerManager?.pauseVideo()
        super.onPause()
    }

    /**
     * Called by the player manager when playback pauses; it clears the flag that onPause relies
     * on.
     */
    override fun onPausePlayback() {
        isVideoPlaying = false
        if(videoCallback != null) videoCallback?.onPausePlayback(fragmentPositionIndex)
    }

    override fun onResume() {
        if(willResumeVideo) exoPlayerManager?.resumeVideo()
        willResumeVideo = false;

        super.onResume()
    }

    override fun onStartPlayback() {
        showPlaceholder(false)
        isVideoPlaying = true
        if(videoCallback != null) videoCallback?.onStartPlayback(fragmentPositionIndex)
    }

    fun pauseVideo() {
        exoPlayerManager?.pauseVideo()
    }

    fun resumeVideo() {
        exoPlayerManager?.resumeVideo()
    }

    /**
     * Hides the progress group while the video plays on a Cast device, and onChromecastStopPlaying
     * shows it again.
     */
    fun onChromecastStartPlaying() {
        exoPlayerManager?.showProgressGroup(false)
    }

    fun onChromecastStopPlaying() {
        exoPlayerManager?.showProgressGroup(true)
    }

    /**
     * A null position keeps the previous index, which starts at -1.
     */
    fun setVideoCallback(callbackListener: OnVideoCallbackListener, position : Int?) {
        this.videoCallback = callbackListener
        if (position != null) this.fragmentPositionIndex = position
    }

    fun stopVideo() {
        exoPlayerManager?.stopVideo()
    }

    /**
     * With no cast button yet, for example before onCreateView, the safe call skips the whole
     * expression, including requireContext.
     */
    fun updateCastButton(hasSession: Boolean) {
        mediaRouteButton?.setRemoteIndicatorDrawable(
                ContextCompat.getDrawable(
                        requireContext(),
                        if(hasSession) R.drawable.ic_chromecast_fill else R.drawable.ic_chromecast))
    }

    fun updateMediaButtonVisibility(visible: Boolean) {
        mediaRouteButton?.visibility = if(visible) View.VISIBLE else View.GONE
    }

    /**
     * Every callback receives the fragment's position index, so the host can tell which video
     * fragment raised it.
     */
    public interface OnVideoCallbackListener {
        fun onCastButtonClicked(position: Int?)
        fun onPausePlayback(position: Int?)
        fun onStartPlayback(position: Int?)
        fun toggleFullScreen(position: Int?)
    }
}
