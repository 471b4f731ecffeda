/*
 * Pages through a gallery of MediaModel items, showing pictures in a zoomable image view and
 * everything else in an ExoPlayer-backed video view. instantiateItem inflates each page and
 * records its player view, loading view and fullscreen icon in arrays indexed by page position;
 * destroyItem stops that page's player and clears those slots. The host is expected to call
 * playVideo with the selected page so currentItem tracks it, since player callbacks, pause and
 * resume all act on currentItem. Orientation arrives through onConfigurationChanged and is
 * reapplied whenever a video starts or is selected.
 */
package es.dravafen.android.feed.details.photos

import android.content.res.Configuration
import android.net.Uri
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.util.video.ExoPlayerManager
import es.dravafen.android.feed.util.video.IExoPlayerManager
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl
import it.sephiroth.android.library.imagezoom.ImageViewTouch

class GalleryDetailsPagerAdapter(
    private val layoutInflater: LayoutInflater,
    private val gallery: List<MediaModel>,
    private val zoomListener: OnZoomListener,
    private val clickListener: OnImageClickListener,
    private val fullScreenListener: OnVideoFullScreenListener?,
    private val onErrorAction: () -> Unit,
    private val onVideoPaused: () -> Unit
) : PagerAdapter(), IExoPlayerManager {

    //region Properties
    private var currentItem = 0

    // Video player
    private var playersList: Array<ExoPlayerManager?>? = arrayOfNulls(gallery.size)
    /**
     * Each array has one slot per gallery entry, so a page position indexes directly into it.
     */
    private var videoViews: Array<PlayerView?>? = arrayOfNulls(gallery.size)
    private var loadingViews: Array<View?>? = arrayOfNulls(gallery.size)
    private var fullScreenIcons: Array<View?>? = arrayOfNulls(gallery.size)
    /**
     * Set by pauseVideo and cleared by resumeVideo, so only a video that was actually playing when
     * paused gets resumed.
     */
    private var willResumeVideo = false // Whether the video has to be resumed after being paused
    private var isVideoPlaying = false // Whether the current video is playing
    //endregion

    //region Helpers
    private fun playContent(model: MediaModel, position: Int, previewTimeBar: PreviewTimeBar) {
        val playerView: PlayerView? = videoViews?.get(position)

        if (playerView != null) {
            val player = ExoPlayerManager(layoutInflater.context, playerView, previewTimeBar, this)
            val uri: Uri = Uri.parse(model.url)

            player.play(uri)
            previewTimeBar.setPreviewLoader(player)

            playersList?.set(position, player)
            // screenOrientation stays null until onConfigurationChanged runs, so the first videos
            // keep the default resize mode.
            screenOrientation?.let { setVideoAspectRatio(playerView, it, position) }
        }
    }

    /**
     * Portrait fits the whole video inside the view and shows the enter-fullscreen icon; any other
     * orientation zooms to fill the view and shows the exit icon.
     */
    private fun setVideoAspectRatio(playerView: PlayerView, screenOrientation: Configuration, position: Int) {
        if (screenOrientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

            (fullScreenIcons?.get(position) as ImageView).setImageResource(R.drawable.ic_fullscreen)
        } else {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

            (fullScreenIcons?.get(position) as ImageView).setImageResource(R.drawable.ic_fullscreen_exit)
        }
    }

    private fun toggleFullScreen() {
        // Notify the full screen listener
        fullScreenListener?.toggleFullScreen()
    }
    //endregion

    //region Functions
    fun clearArrays() {
        videoViews?.fill(null)
        playersList?.fill(null)
        loadingViews?.fill(null)
        fullScreenIcons?.fill(null)
    }
    //endregion

    //region PagerAdapter interface method's implementation
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        isVideoPlaying = false

        // instantiateItem returns the inflated root, so the same object is removed here.
        container.removeView(`object` as? ConstraintLayout)

        videoViews?.set(position, null)
        loadingViews?.set(position, null)
        // The player is stopped before its slot is nulled, otherwise the reference to it would be
        // lost while it keeps playing.
        playersList?.get(position)?.onStop()
        playersList?.set(position, null)
        fullScreenIcons?.set(position, null)
    }

    override fun getCount(): Int {
        return gallery.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val model: MediaModel = gallery[position]
        val view: View = layoutInflater.inflate(
            R.layout.view_feed_item_details_gallery_item,
            container,
            false
        )

        val galleryImage: ImageViewTouch = view.findViewById(R.id.galleryImage)
        val videoView: PlayerView = view.findViewById(R.id.liveStreamVideo)
        val loadingView: View = view.findViewById(R.id.loadingView)
        val previewTimeBar: PreviewTimeBar = videoView.findViewById(R.id.exo_progress)
        val fullScreenIcon: ImageView = videoView.findViewById(R.id.exo_full_screen)

        videoViews?.set(position, videoView)
        loadingViews?.set(position, loadingView)
        fullScreenIcons?.set(position, fullScreenIcon)

        when (model.mediumType) {
            MediaModel.MEDIA_TYPE_PIC -> {
                videoView.visibility = View.GONE
                galleryImage.visibility = View.VISIBLE

                // Pictures with no image URL keep whatever the layout shows, with no placeholder
                // loaded.
                gallery[position].image?.let {
                    it.loadPictureFromUrl(
                        view.context,
                        galleryImage,
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                }

                // Click listener
                val detector = GestureDetector(view.context, ClickImageListener())
                // A single tap consumes the event as a click; other touches return false so the
                // zoomable view still handles pinch and drag.
                galleryImage.setOnTouchListener { _, event ->
                    if (detector.onTouchEvent(event)) {
                        clickListener.onClick()
                        return@setOnTouchListener true
                    }
                    if (event.action == MotionEvent.ACTION_UP) {
                        // On finger lift the listener learns whether the picture is zoomed, for
                        // example scale 1.5 reports true and scale 1.0 reports false.
                        zoomListener.onZoom(galleryImage.scale > 1F)
                    }
                    false
                }
            }
            else -> {
                // Video
                galleryImage.visibility = View.GONE
                videoView.visibility = View.VISIBLE
                loadingView.visibility = View.VISIBLE

                playContent(model, position, previewTimeBar)

                // Click listener
                val detector = GestureDetector(view.context, ClickImageListener())
                // Always returns false, so taps reach the player controls even after a click is
                // reported.
                videoView.setOnTouchListener { _, event ->
                    if (detector.onTouchEvent(event)) {
                        clickListener.onClick()
                    }
                    false
                }

                fullScreenIcon.setOnClickListener {
                    toggleFullScreen()
                }
            }
        }

        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
    //endregion

    //region PlayerListener
    override fun onBufferEnd() {
        // The buffering callbacks toggle the loading view of currentItem, not of the page whose
        // player raised them.
        loadingViews?.get(currentItem)?.visibility = View.GONE
    }

    override fun onBufferStart() {
        loadingViews?.get(currentItem)?.visibility = View.VISIBLE
    }

    override fun onCompletePlayback() {
        loadingViews?.get(currentItem)?.visibility = View.GONE
    }
    private var screenOrientation: Configuration? = null
    /**
     * Stores the orientation for later pages and applies it now if the given page has a video
     * view.
     */
    fun onConfigurationChanged(screenOrientation: Configuration?, position: Int) {
        this.screenOrientation = screenOrientation
        videoViews?.get(position)?.let {
            this.screenOrientation?.let { screenOrientation -> setVideoAspectRatio(it, screenOrientation, position) }
        }
    }

    override fun onError() {
        loadingViews?.get(currentItem)?.visibility = View.GONE
        // The loading view is hidden first so the error action does not run behind a spinner.
        onErrorAction()
    }

    override fun onPausePlayback() {
        isVideoPlaying = false
        onVideoPaused()
    }

    override fun onStartPlayback() {
        isVideoPlaying = true
        loadingViews?.get(currentItem)?.visibility = View.GONE
    }

    fun pauseVideo() {
        // If nothing is playing the flag becomes false, which turns the next resumeVideo into a
        // no-op.
        willResumeVideo = isVideoPlaying
        if (willResumeVideo) {
            playersList?.get(currentItem)?.pauseVideo()
        }
    }

    fun playVideo(position: Int) {
        // Updating currentItem first makes later callbacks, pauseVideo and stopVideo target this
        // page.
        currentItem = position
        screenOrientation?.let { orientation ->
            videoViews?.get(position)?.let {
                setVideoAspectRatio(it, orientation, position)
            }
        }

        playersList?.get(position)?.onStart()
    }

    fun resumeVideo() {
        if (willResumeVideo) {
            playersList?.get(currentItem)?.resumeVideo()
        }
        // Cleared after every call so a second resumeVideo does nothing until the next pauseVideo.
        willResumeVideo = false
    }

    fun stopVideo() {
        stopVideo(currentItem)
    }

    fun stopVideo(position: Int) {
        // Pages without a player, such as pictures or already destroyed pages, are skipped through
        // the null-safe calls.
        playersList?.get(position)?.onStop()
        videoViews?.get(position)?.hideController()
    }
    //endregion

    //region Interfaces
    interface OnZoomListener {
        fun onZoom(zoomed: Boolean)
    }
    interface OnImageClickListener {
        fun onClick()
    }
    interface OnVideoFullScreenListener {
        fun toggleFullScreen()
    }
    //endregion

    //region ClickImageListeners
    private class ClickImageListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true on tap-up is what makes detector.onTouchEvent report a single tap to the
         * touch listeners.
         */
        override fun onSingleTapUp(event: MotionEvent): Boolean = true
    }
    //endregion
}
