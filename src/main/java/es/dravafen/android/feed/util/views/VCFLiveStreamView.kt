/*
 * Shows a live-stream card in the feed. The layout is inflated once, and an ExoPlayerManager is
 * wired to the video view and its preview time bar; the manager reports back through the
 * IExoPlayerManager callbacks, which swap between the video and a loading animation. setInfo fills
 * the labels and checks whether the user's subscription covers the stream, then either plays or
 * stops the video or shows a blurred placeholder with a premium label. Playback needs a source,
 * permission and window attachment together, so attach and detach start and stop both the video
 * and a looping pulse on the title shadow.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.util.video.ExoPlayerManager
import es.dravafen.android.feed.util.video.IExoPlayerManager
import es.dravafen.android.util.DateUtils
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import java.util.TimeZone
import kotlinx.android.synthetic.main.view_live_stream.view.*

class VCFLiveStreamView : ConstraintLayout, IExoPlayerManager {


    // Stays empty until setInfo finds a media url, and playVideo does nothing while it is empty.
    private var liveStreamSource: String = ""
    private var liveStreamModel: LiveStreamModel? = null
    private var isFeedVisible: Boolean = false
    // Set by setInfo from the subscription check and read by playVideo as one of its gates.
    private var canUserSeeContent: Boolean = false
    // Assigned in init(), which every constructor calls, so it is set before any other method can
    // use it.
    private lateinit var exoPlayerManager: ExoPlayerManager

    // newScaleX is kept between these two bounds by the formula in setInfo; a narrower title
    // container gets the larger value.
    private val minScaleX: Float = 1.05f
    private val maxScaleX: Float = 1.2f
    private var newScaleX: Float = minScaleX
    private var newScaleY: Float = 1.4f
    // Holds the most recently started animator; each loop step replaces it, and
    // onDetachedFromWindow cancels it.
    private var animation: ViewPropertyAnimator? = null

    companion object {
        private const val ANIMATION_DURATION = 1500L
        private const val ANIMATION_REPEAT_INTERVAL = 2500L
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init()
    }

    // The layout must be inflated before the time bar can be looked up; the ?. skips the preview
    // loader when no exo_progress bar is found.
    private fun init() {
        inflate(context, R.layout.view_live_stream, this)
        val previewTimeBar = liveStreamVideo.findViewById<PreviewTimeBar>(R.id.exo_progress)
        exoPlayerManager =
            ExoPlayerManager(context, liveStreamVideo, previewTimeBar, this)
        previewTimeBar?.previewLoader = exoPlayerManager
    }

    // Parses a UTC ISO-8601 timestamp with milliseconds and shows the elapsed time since then; a
    // null or empty date hides the label.
    private fun parseDate(openDate: String?) {
        if (!TextUtils.isEmpty(openDate)) {
            val now = DateUtils.stringToDate(openDate!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    TimeZone.getTimeZone("UTC"), true)
            val timePassed = DateUtils.getTimepassed(context, now)
            liveStreamDate.text = timePassed
            liveStreamDate.visibility = View.VISIBLE
        } else {
            liveStreamDate.visibility = View.GONE
        }
    }

    // Fades the title container to alphaValue; reaching 0 triggers a delayed fade back to 1, and
    // after that the shadow loop starts.
    private fun updateAlpha(alphaValue: Float, repeat: Boolean) {
        animation = liveStreamTitleContainer.animate()
                .alpha(alphaValue)
                .withEndAction {
                    if (alphaValue == 0.0f)
                        updateAlpha(1.0f, true)
                    else {
                        liveTitleContainerShadow.alpha = 1.0f
                        updateScaleAndAlpha(true)
                    }
                }
                .setDuration(ANIMATION_DURATION)
        if (repeat) animation?.startDelay = ANIMATION_REPEAT_INTERVAL
        animation?.start()
    }


    // The shadow grows to newScaleX by newScaleY while fading out over 1500 ms, then snaps back to
    // full size and opacity and reschedules itself after a 2500 ms delay, looping until cancelled.
    private fun updateScaleAndAlpha(repeat: Boolean) {
        animation = liveTitleContainerShadow.animate()
                .alpha(0.0f)
                .scaleX(newScaleX)
                .scaleY(newScaleY)
                .withEndAction {
                    liveTitleContainerShadow.scaleX = 1.0f
                    liveTitleContainerShadow.scaleY = 1.0f
                    liveTitleContainerShadow.alpha = 1.0f
                    updateScaleAndAlpha(true)
                }
                .setDuration(ANIMATION_DURATION)
        if (repeat) animation?.startDelay = ANIMATION_REPEAT_INTERVAL
        animation?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is set before playVideo because playVideo checks it; the first pulse starts
        // without a delay.
        isLiveStreamAttached = true
        if (isFeedVisible) {
            playVideo()
            updateScaleAndAlpha(false)
        }
    }

    override fun onDetachedFromWindow() {
        // Every animated property is put back to rest before cancel; a cancelled
        // ViewPropertyAnimator does not run its end action, so the loop stops there.
        stopVideo()
        isLiveStreamAttached = false
        if (animation != null) {
            liveTitleContainerShadow.scaleX = 1.0f
            liveTitleContainerShadow.scaleY = 1.0f
            liveTitleContainerShadow.alpha = 1.0f
            liveStreamTitleContainer.alpha = 1.0f
            animation?.cancel()
        }
        super.onDetachedFromWindow()
    }

    private var isLiveStreamAttached = false

    fun playVideo() {
        if (!TextUtils.isEmpty(liveStreamSource) && canUserSeeContent && isLiveStreamAttached) {
            // Off Wi-Fi, playback goes ahead only if the user's stored mobile-data preference
            // allows live streams.
            if (Utils.getConnectivityType(context) != ConnectivityManager.TYPE_WIFI) {
                if (!UserDAO.getInstance(context).liveStreamMobileDataState) {
                    return
                }
            }
            val uri = Uri.parse(liveStreamSource)
            exoPlayerManager.play(uri)
            exoPlayerManager.onStart()
            // The stream always starts muted.
            exoPlayerManager.setVolume(0.0F)
        }
    }

    fun stopVideo() {
        exoPlayerManager.stopVideo()
        exoPlayerManager.onStop()
    }


    fun setInfo(liveStreamModel: LiveStreamModel, isFeedVisible: Boolean, subscriptionModel: SubscriptionModel?) {
        this.liveStreamModel = liveStreamModel
        this.isFeedVisible = isFeedVisible
        liveStreamModel.media?.let {
            parseDate(liveStreamModel.startDate)
            liveTitleLabel.text = TPI18nManager.getI18nInstance(context).resolveString(context.getString(R.string.live_stream_title), R.string.live_stream_title_i18n)
            // Posted so that both widths are measured after layout; the ratio is a Float because
            // getDimension returns one.
            liveTitleLabel.post {
                // the wider the title container, the less the shadow is scaled horizontally
                newScaleX = minScaleX + (maxScaleX - minScaleX) * (1 - liveStreamTitleContainer.width / (width - 2 * resources.getDimension(R.dimen.live_stream_title_margin)))
            }
            liveStreamDescription.text = liveStreamModel.fullName
            it.url?.let {
                liveStreamSource = it
            }
        }
        // A missing subscription is checked as an empty type string.
        canUserSeeContent = liveStreamModel.hasSubscription(subscriptionModel?.getType() ?: "")

        if (canUserSeeContent) {
            blurLivestream.visibility = View.GONE
            premiumContentLabel.visibility = View.GONE
            // A visible feed starts playback (still subject to the playVideo gates); otherwise any
            // running stream is stopped.
            if (isFeedVisible) playVideo() else stopVideo()
        } else {
            stopVideo()
            // The placeholder URL comes from an i18n setting, and a null result becomes an empty
            // string; the bundled drawable is passed alongside it.
            val defaultImageURL = TPI18nManager.getI18nInstance(context).resolveSetting("", R.string.livestream_not_logged_placeholder_i18n) ?: ""
            with(ExtensionUtils) {
                defaultImageURL.loadPictureFromUrl(context, blurLivestream, R.drawable.placeholder_livestream_not_logged_in)
            }
            blurLivestream.visibility = View.VISIBLE
            premiumContentLabel.visibility = View.VISIBLE
        }
    }

    // Hides the loading animation and reveals the video once frames start playing.
    override fun onStartPlayback() {
        liveStreamLoadingView.pauseAnimation()
        liveStreamLoadingView.visibility = View.GONE
        liveStreamVideo.visibility = View.VISIBLE
    }

    override fun onPausePlayback() {
    }


    // Buffering, errors and completion all hide the video and show the loading animation;
    // INVISIBLE keeps the video's layout space.
    override fun onBufferStart() {
        liveStreamVideo.visibility = View.INVISIBLE
        liveStreamLoadingView.visibility = View.VISIBLE
        liveStreamLoadingView.playAnimation()
    }


    override fun onError() {
        liveStreamVideo.visibility = View.INVISIBLE
        liveStreamLoadingView.visibility = View.VISIBLE
        liveStreamLoadingView.playAnimation()
    }


    override fun onCompletePlayback() {
        liveStreamVideo.visibility = View.INVISIBLE
        liveStreamLoadingView.visibility = View.VISIBLE
        liveStreamLoadingView.playAnimation()
    }


    override fun onBufferEnd() {
    }
}
