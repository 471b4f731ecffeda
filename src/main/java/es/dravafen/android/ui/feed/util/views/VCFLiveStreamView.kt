/*
 * Shows a live-stream feed card. setInfo fills in the date, title and description, stores the
 * stream URL, and uses the model's subscription check to choose between muted playback and a
 * blurred placeholder with a premium label. Playback runs through ExoPlayerManager, which reports
 * buffering, start, completion and errors back through the IExoPlayerManager callbacks; these swap
 * the video for a loading animation. Video starts only when the view is attached, the user may see
 * the content, and either the connection is Wi-Fi or mobile-data streaming is allowed. Detaching
 * stops the player and cancels the title animation.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar

import es.dravafen.android.R
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewLiveStreamBinding
import es.dravafen.android.ui.feed.util.video.ExoPlayerManager
import es.dravafen.android.ui.feed.util.video.IExoPlayerManager
import es.dravafen.android.utils.convertToDateWithFormat
import es.dravafen.android.utils.getTimePassed
import es.dravafen.android.utils.getConnectivityType
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

class VCFLiveStreamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), IExoPlayerManager {
    private var liveStreamSource = ""
    private var canUserSeeContent = false
    private var liveStreamModel: LiveStreamModel? = null
    private val binding: ViewLiveStreamBinding

    private var animation: ViewPropertyAnimator? = null
    private var isLiveStreamAttached = false
    private var isFeedVisible = false
    private val minScaleX: Float = 1.05f
    private val maxScaleX: Float = 1.2f
    /**
     * Starts at the minimum and is recomputed in setInfo from the measured title width, so
     * narrower titles get a wider shadow pulse.
     */
    private var newScaleX = minScaleX
    private var newScaleY = 1.4f

    private var exoPlayerManager: ExoPlayerManager

    init {
        binding = ViewLiveStreamBinding.inflate(LayoutInflater.from(context), this)

        // The time bar may not exist in the player layout, so the result is nullable and the
        // preview loader is only set when it is found.
        val previewSeekBar = binding.liveStreamVideo.findViewById<PreviewTimeBar>(R.id.exo_progress)

        // Create the player manager
        exoPlayerManager = ExoPlayerManager(context, binding.liveStreamVideo, previewSeekBar, this)
        previewSeekBar?.setPreviewLoader(exoPlayerManager)
    }
    private fun parseDate(date: String?) {
        if (date.isNullOrBlank()) {
            binding.liveStreamDate.visibility = View.GONE
        } else {
            // Expects an ISO-style UTC timestamp with milliseconds, such as a value ending in
            // ".000Z", and shows it as elapsed time.
            val date = date.convertToDateWithFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val timeString = context.getTimePassed(date)
            binding.liveStreamDate.text = timeString
            binding.liveStreamDate.visibility = View.VISIBLE
        }
    }

    private fun updateAlpha(targetAlpha: Float, repeat: Boolean) {
        // A fade to 0 chains a fade back to 1. A fade that ends at 1 resets the shadow and hands
        // over to the looping shadow animation.
        animation = binding.liveStreamTitleContainer.animate().alpha(targetAlpha).withEndAction {
            // After fading out, fade back in; otherwise start the shadow animation
            if (targetAlpha == 0F) {
                updateAlpha(1F, repeat = true)
            }
            else {
                binding.liveTitleContainerShadow.alpha = 1F
                updateScaleAndAlpha(repeat = true)
            }
        }.setDuration(ANIMATION_DURATION)

        if (repeat) {
            animation?.startDelay = ANIMATION_REPEAT_INTERVAL
        }

        // Start the alpha animation for the title container
        animation?.start()
    }

    private fun updateScaleAndAlpha(repeat: Boolean) {

        // Only the latest animator is kept in the field, so onDetachedFromWindow cancels whichever
        // cycle is currently running.
        animation = binding.liveTitleContainerShadow.animate()
            .alpha(0f)
            .scaleX(newScaleX)
            .scaleY(newScaleY)
            .withEndAction {
                binding.liveTitleContainerShadow.scaleX = 1f
                binding.liveTitleContainerShadow.scaleY = 1f
                binding.liveTitleContainerShadow.alpha = 1f
                // Loops forever. Every cycle after the first waits 2500 ms and then animates for
                // 1500 ms, so a pulse plays every 4000 ms until it is cancelled.
                updateScaleAndAlpha( true)  // Repeat the animation
            }.setDuration(ANIMATION_DURATION)
        if (repeat)
            animation?.startDelay = ANIMATION_REPEAT_INTERVAL

        animation?.start()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isLiveStreamAttached = true
        // isFeedVisible is only set by setInfo, so a view attached before setInfo runs neither
        // plays nor animates here.
        if (this.isFeedVisible) {
            playVideo()
            updateScaleAndAlpha(false)
        }
    }

    /**
     * Buffering, completion and errors all show the same loading state in place of the video.
     */
    override fun onBufferStart() {
        binding.liveStreamVideo.visibility = View.INVISIBLE
        binding.liveStreamLoadingView.visibility = View.VISIBLE
        binding.liveStreamLoadingView.playAnimation()
    }

    override fun onCompletePlayback() {
        binding.liveStreamVideo.visibility = View.INVISIBLE
        binding.liveStreamLoadingView.visibility = View.VISIBLE
        binding.liveStreamLoadingView.playAnimation()
    }

    override fun onDetachedFromWindow() {
        stopVideo()
        isLiveStreamAttached = false
        // Resets the shadow and title to their rest values so a reattached view starts the
        // animation cleanly.
        animation?.let {
            binding.liveTitleContainerShadow.scaleX = 1f
            binding.liveTitleContainerShadow.scaleY = 1f
            binding.liveTitleContainerShadow.alpha = 1f
            binding.liveStreamTitleContainer.alpha = 1f
            it.cancel()
        }
        super.onDetachedFromWindow()
    }

    override fun onError() {
        binding.liveStreamVideo.visibility = View.INVISIBLE
        binding.liveStreamLoadingView.visibility = View.VISIBLE
        binding.liveStreamLoadingView.playAnimation()
    }
    override fun onBufferEnd() { }
    override fun onPausePlayback() { }
    override fun onStartPlayback() {
        binding.liveStreamLoadingView.cancelAnimation()
        binding.liveStreamLoadingView.visibility = View.GONE
        binding.liveStreamVideo.visibility = View.VISIBLE
    }

    fun playVideo() {
        // The source stays empty when the model has no media or no media URL, so nothing is
        // played.
        if (liveStreamSource.isEmpty()) return
        val uri = Uri.parse(liveStreamSource)
        if (canUserSeeContent && isLiveStreamAttached) {
            val connectionType = context.getConnectivityType()
            // Any non-Wi-Fi result, including no connection, falls through to the user's
            // mobile-data setting.
            if (connectionType != ConnectivityManager.TYPE_WIFI) {
                if (!UserDAO.getInstance(context).getLiveStreamMobileDataState())
                    return
            }

            with(exoPlayerManager) {
                play(uri)
                onStart()
                // Feed playback is always muted.
                setVolume(0F)
            }
        }
    }

    fun setInfo(liveStreamModel: LiveStreamModel, isFeedVisible: Boolean, subscriptionModel: SubscriptionModel?) {
        this.liveStreamModel = liveStreamModel
        this.isFeedVisible = isFeedVisible
        liveStreamModel.media?.let {
            parseDate(liveStreamModel.startDate)
            binding.liveTitleLabel.text = TPI18nManager.getI18nInstance(context)
                .resolveString(context.getString(R.string.live_stream_title),R.string.live_stream_title_i18n)
            // Posted so the container and view widths are read after layout; read earlier, they
            // would be 0.
            binding.liveTitleLabel.post {
                val containerWidth = binding.liveStreamTitleContainer.width
                val realInternalPadding = resources.getDimension(R.dimen.live_stream_title_margin) * 2
                val initialWidth = width - realInternalPadding
                // Int divided by Float gives a fractional ratio. For example, width 400 with a 10
                // margin gives initialWidth 380; containerWidth 190 gives ratio 0.5 and newScaleX
                // 1.05 + 0.15 × 0.5 = 1.125. A container wider than initialWidth makes the ratio
                // negative and the scale falls below the minimum.
                val ratio = 1 - (containerWidth / initialWidth)
                newScaleX = minScaleX  + (maxScaleX - minScaleX) * ratio
            }

            binding.liveStreamDescription.text = liveStreamModel.fullName
            it.url?.let { newUrl -> liveStreamSource = newUrl }
        }

        // With no subscription, an empty type is passed and the model alone decides access.
        canUserSeeContent = liveStreamModel.hasSubscription(subscriptionModel?.type ?: "")
        if (canUserSeeContent) {
            binding.blurLivestream.visibility = View.GONE
            binding.premiumContentLabel.visibility = View.GONE
            if (isFeedVisible) playVideo() else stopVideo()
        } else {
            stopVideo()
            // Resolves a placeholder image URL from i18n. An empty result falls back to the
            // bundled not-logged-in drawable.
            val placeholder = TPI18nManager.getI18nInstance(context)
                .resolveString("",
                    R.string.livestream_not_logged_placeholder_i18n) ?: ""

            placeholder.loadPictureFromUrl(
                context,
                binding.blurLivestream,
                R.drawable.placeholder_livestream_not_logged_in)

            binding.blurLivestream.visibility = View.VISIBLE
            binding.premiumContentLabel.visibility = View.VISIBLE
        }
    }

    fun stopVideo() {
        // Stops the current media first, then runs the manager's stop step; this mirrors play
        // followed by onStart in playVideo.
        exoPlayerManager.stopVideo()
        exoPlayerManager.onStop()
    }
    companion object {
        private const val ANIMATION_DURATION = 1500L
        private const val ANIMATION_REPEAT_INTERVAL = 2500L
    }
}
