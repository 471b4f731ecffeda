/*
 * Pages through a gallery, inflating for each position a view that shows either a zoomable picture
 * or a video driven by its own ExoPlayerManager. Per-position arrays hold each page's player,
 * player view, spinner and full-screen icon from instantiateItem until destroyItem or clearArrays
 * empties them. All players report through this adapter's IExoPlayerManager callbacks, which act
 * on the page at currentItem, so playVideo must be called with the shown position first.
 * Orientation from onConfigurationChanged picks the video resize mode and icon. Taps, zoom,
 * full-screen, errors and pauses go to the listeners and lambdas passed at construction.
 */
package es.dravafen.android.ui.feed.details.photos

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

import es.dravafen.android.R
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.ui.feed.util.video.IExoPlayerManager
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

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

    /**
     * Each array has one slot per gallery entry. A slot is filled when its page is instantiated
     * and set back to null when the page is destroyed, so a null slot means that page is not
     * currently built.
     */
    private var playersList: Array<ExoPlayerManager?>? = null
    private var videoViews: Array<PlayerView?>? = null
    private var loadingViews: Array<View?>? = null
    private var fullScreenIcons: Array<View?>? = null

    /**
     * This is the position that player callbacks, pause, resume and stop act on. Only playVideo
     * changes it, and it starts at 0.
     */
    private var currentItem = 0

    private var screenOrientation: Configuration? = null

    private var willResumeVideo = false
    private var isVideoPlaying = false

    init {
        val size = gallery.size
        playersList = arrayOfNulls(size)
        videoViews = arrayOfNulls(size)
        loadingViews = arrayOfNulls(size)
        fullScreenIcons = arrayOfNulls(size)
    }

    override fun getCount() = gallery.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val mediaModel = gallery[position]
        val view = layoutInflater.inflate(
            R.layout.view_feed_item_details_gallery_item,
            container,
            false
        )

        val imageView = view.findViewById<ImageViewTouch>(R.id.galleryImage)
        val videoView = view.findViewById<PlayerView>(R.id.liveStreamVideo)
        val loadingView = view.findViewById<View>(R.id.loadingView)
        val playerTimeBar = videoView.findViewById<PreviewTimeBar>(R.id.exo_progress)
        val fullScreenIcon = videoView.findViewById<ImageView>(R.id.exo_full_screen)

        // Stored for both media types, so picture pages also keep their hidden video view and
        // icon.
        videoViews?.set(position, videoView)
        loadingViews?.set(position, loadingView)
        fullScreenIcons?.set(position, fullScreenIcon)

        val mediumType = mediaModel.mediumType

        // Medium type 1 is a picture; anything else, including none, is played as a video
        if (mediumType != MediaModel.MEDIA_TYPE_PIC) {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            loadingView.visibility = View.VISIBLE

            // Playback starts as soon as the page is built, including neighbouring pages the pager
            // creates ahead of time.
            playContent(mediaModel, position, playerTimeBar)

            val gestureDetector = GestureDetector(view.context, ClickImageListener())

            videoView.setOnTouchListener { _, event ->
                if (gestureDetector.onTouchEvent(event)) {
                    clickListener.onClick()
                }
                // Returning false lets the player view still handle the touch itself. A single tap
                // is only reported to the click listener on the side.
                false
            }

            fullScreenIcon.setOnClickListener {
                toggleFullScreen()
            }

        } else {

            videoView.visibility = View.GONE
            imageView.visibility = View.VISIBLE

            mediaModel.image?.let {
                it.loadPictureFromUrl(
                    view.getContext(),
                    imageView,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main
                )
            }

            val gestureDetector = GestureDetector(view.context, ClickImageListener())

            imageView.setOnTouchListener { _, event ->
                if (gestureDetector.onTouchEvent(event)) {
                    clickListener.onClick()
                    // A single tap is consumed here, so it never reaches the zoom check below.
                    return@setOnTouchListener true
                }
                // Zoom state is reported on every finger lift. For example, scale 2.0 gives
                // onZoom(true) and the unzoomed scale 1.0 gives onZoom(false).
                if (event.action == MotionEvent.ACTION_UP) {
                    zoomListener.onZoom(imageView.scale > 1.0f)
                }
                false
            }
        }


        container.addView(view)

        return view
    }

    private fun playContent(content: MediaModel, position: Int, playerTimeBar: PreviewTimeBar) {

        val videoView = videoViews?.get(position) ?: return

        val exoPlayerManager =
            ExoPlayerManager(layoutInflater.context, videoView, playerTimeBar, this)

        val url = Uri.parse(content.url)
        exoPlayerManager.play(url)

        playerTimeBar.setPreviewLoader(exoPlayerManager)

        playersList?.let { it[position] = exoPlayerManager }

        // Until onConfigurationChanged has stored a configuration, a new page keeps the player's
        // default resize mode and icon.
        screenOrientation?.let {
            setVideoAspectRatio(videoView, it, position)
        }
    }

    /**
     * Any orientation other than portrait, including undefined, takes the landscape branch.
     */
    private fun setVideoAspectRatio(videoView: PlayerView, configuration: Configuration, position: Int) {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            (fullScreenIcons?.get(position) as ImageView).setImageResource(R.drawable.ic_fullscreen)
        } else {
            // When the phone is in landscape mode, the video always fills the entire screen
            videoView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            (fullScreenIcons?.get(position) as ImageView).setImageResource(R.drawable.ic_fullscreen_exit)
        }
    }

    /**
     * Stops the page's player before dropping it from the arrays. It also clears the playing flag,
     * so a later pauseVideo will not mark a video for resuming.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        isVideoPlaying = false
        container.removeView(`object` as? ConstraintLayout)
        videoViews?.let { it[position] = null }
        loadingViews?.let { it[position] = null }
        playersList?.get(position)?.onStop()
        playersList?.let { it[position] = null }
        fullScreenIcons?.let { it[position] = null }
    }

    /**
     * Empties every slot without calling onStop on the players, unlike destroyItem.
     */
    fun clearArrays() {
        videoViews?.fill(null)
        playersList?.fill(null)
        loadingViews?.fill(null)
        fullScreenIcons?.fill(null)
    }

    /**
     * Each player callback below acts on the spinner at currentItem, whichever page's player sent
     * it.
     */
    override fun onError() {
        loadingViews?.let { it[currentItem]?.visibility = View.GONE }
        onErrorAction()
    }

    override fun onBufferEnd() {
        loadingViews?.let { it[currentItem]?.visibility = View.GONE }
    }

    override fun onBufferStart() {
        loadingViews?.let { it[currentItem]?.visibility = View.VISIBLE }
    }

    override fun onStartPlayback() {
        isVideoPlaying = true
        loadingViews?.let { it[currentItem]?.visibility = View.GONE }
    }

    override fun onPausePlayback() {
        isVideoPlaying = false
        onVideoPaused()
    }

    override fun onCompletePlayback() {
        loadingViews?.let { it[currentItem]?.visibility = View.GONE }
    }

    /**
     * The configuration is stored even when null. A null value makes later pages and playVideo
     * skip the aspect-ratio step.
     */
    fun onConfigurationChanged(configuration: Configuration?, position: Int) {
        screenOrientation = configuration
        val videoView = videoViews?.get(position)
        configuration?.let { videoView?.let { it1 -> setVideoAspectRatio(it1, it, position) } }
    }

    private fun toggleFullScreen() {
        fullScreenListener?.toggleFullScreen()
    }

    /**
     * Reapplies the stored orientation to the new current page, then starts its player if one
     * exists at that position.
     */
    fun playVideo(currentItem: Int) {

        this.currentItem = currentItem

        screenOrientation?.let {
            val view = videoViews?.get(currentItem)
            view?.let { videoView -> setVideoAspectRatio(videoView, it, currentItem) }
        }

        playersList?.get(currentItem)?.onStart()
    }

    /**
     * Example: with a video playing, willResumeVideo becomes true and the video is paused. If
     * nothing plays, the flag becomes false and nothing is paused.
     */
    fun pauseVideo() {
        willResumeVideo = isVideoPlaying
        if (willResumeVideo) {
            playersList?.get(currentItem)?.pauseVideo()
        }

    }

    /**
     * The flag is reset after use, so a second resumeVideo without a pause in between does
     * nothing.
     */
    fun resumeVideo() {
        if (willResumeVideo) {
            playersList?.get(currentItem)?.resumeVideo()
        }
        willResumeVideo = false
    }

    fun stopVideo() {
        stopVideo(currentItem)
    }

    fun stopVideo(position: Int) {
        playersList?.get(position)?.onStop()
        videoViews?.get(position)?.hideController()
    }

    /**
     * Returns true only for a single tap, so the touch listeners react to taps but not to scrolls
     * or long presses.
     */
    private class ClickImageListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent) = true
    }

    interface OnZoomListener {
        fun onZoom(isZoomed: Boolean)
    }

    interface OnImageClickListener {
        fun onClick()
    }

    interface OnVideoFullScreenListener {
        fun toggleFullScreen()
    }
}
