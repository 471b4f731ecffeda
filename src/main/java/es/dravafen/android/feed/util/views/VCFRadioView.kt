/*
 * A radio player control that inflates its own layout and shows a MediaModel's title and subtitle.
 * It drives a single Lottie view through clips that move between stopped, loading and playing.
 * updateRadioState picks a one-shot clip from the old and new state and records the new state at
 * once. Further clips are chained through animator callbacks, and the looping loading clip checks
 * currentState on each repeat to decide when to leave. Click handling for play, close and the cast
 * button is handed to callers through listener setters. setupChromecast binds the media route
 * button to the cast framework.
 */
package es.dravafen.android.feed.util.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.gms.cast.framework.CastButtonFactory
import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.util.views.VCFMediaRouteButton

class VCFRadioView : FrameLayout {
    /**
     * The initializer sets the backing field directly without running the setter, so it does not
     * touch title or subtitle before init has assigned them. Later assignments update both text
     * views.
     */
    var info: MediaModel = MediaModel()
        get() = field
        set(value) {
            field = value
            title.text = value.title
            subtitle.text = value.subtitle
        }
    /**
     * Starts STOPPED, so the first call to updateRadioState takes the stopped branch.
     */
    private var currentState: State = State.STOPPED
    val isPlaying: Boolean
        get() = currentState == State.PLAYING
    private lateinit var closeButton: ImageButton
    private lateinit var loadingAnimation: LottieAnimationView
    private lateinit var mediaRouteButton: VCFMediaRouteButton
    private lateinit var playButtonLayout: FrameLayout
    private lateinit var subtitle: TextView
    private lateinit var title: TextView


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

    fun performClickOnPlayButton() {
        playButtonLayout.performClick()
    }

    fun setOnCloseButtonClickListener(clickListener: () -> Unit) {
        closeButton.setOnClickListener {
            clickListener()
        }
    }

    fun setOnPlayClickListener(clickListener: () -> Unit) {
        playButtonLayout.setOnClickListener {
            clickListener()
        }
    }

    private fun init() {
        // Inflating into this view attaches the layout's children, which lets the findViewById
        // calls below resolve. Every constructor runs this before any lateinit view field is read.
        inflate(context, es.dravafen.android.feed.R.layout.view_radio_player, this@VCFRadioView)
        title = findViewById(es.dravafen.android.feed.R.id.title)
        subtitle = findViewById(es.dravafen.android.feed.R.id.subtitle)
        playButtonLayout = findViewById(es.dravafen.android.feed.R.id.playButtonLayout)
        closeButton = findViewById(es.dravafen.android.feed.R.id.closeButton)
        loadingAnimation = findViewById(es.dravafen.android.feed.R.id.loadingAnimation)
        mediaRouteButton = findViewById(es.dravafen.android.feed.R.id.mediaRouteButton)
        // Sets the unfilled cast icon as the default; updateChromecastState swaps between this
        // icon and the filled one.
        mediaRouteButton.setRemoteIndicatorDrawable(
            ContextCompat.getDrawable(
                context,
                es.dravafen.android.feed.R.drawable.ic_chromecast
            )
        )
    }

    enum class State { PLAYING, LOADING, STOPPED }

    /**
     * Only transitions out of PLAYING or STOPPED start a clip here. From LOADING nothing is
     * started, because the looping clip's repeat listener reads currentState and plays the exit
     * clip itself. A call with the same state, such as PLAYING to PLAYING, only reassigns
     * currentState.
     */
    fun updateRadioState(newState: State) {
        if (currentState == State.PLAYING) {
            if (newState == State.LOADING) {
                // Plays loading-to-play backwards to get play-to-loading, then switches to the
                // looping loading clip when it ends.
                animate(
                    animationRes = es.dravafen.android.feed.R.raw.vcf_radio_loading_to_play,
                    onAnimationStart = {
                        changePlayButtonBackground(false)
                    },
                    onAnimationEnd = {
                        animateLoading()
                    },
                    reverse = true
                )
            } else if (newState == State.STOPPED) {
                animate(
                    animationRes = es.dravafen.android.feed.R.raw.vcf_radio_play_to_stop,
                    onAnimationEnd = {
                        changePlayButtonBackground(true)
                    })
            }
        } else if (currentState == State.STOPPED) {
            // Goes from stopped straight to playing with no loading loop: stop-to-loading runs
            // first, and its end callback starts loading-to-play.
            if (newState == State.PLAYING) {
                animate(
                    es.dravafen.android.feed.R.raw.vcf_radio_stop_to_loading,
                    onAnimationStart = { changePlayButtonBackground(false) },
                    onAnimationEnd = {
                        animate(es.dravafen.android.feed.R.raw.vcf_radio_loading_to_play)
                    })
            } else if (newState == State.LOADING) {
                animate(
                    animationRes = es.dravafen.android.feed.R.raw.vcf_radio_stop_to_loading,
                    onAnimationStart = {
                        changePlayButtonBackground(false)
                    },
                    onAnimationEnd = {
                        animateLoading()
                    })
            }
        }
        // Assigned immediately, before any clip ends, so callbacks and repeat checks that fire
        // later see the new state.
        currentState = newState
    }

    private fun animateLoading() {
        // Stops whatever clip is running and drops its listeners, so only the listener added below
        // reacts to this clip.
        loadingAnimation.cancelAnimation()
        loadingAnimation.removeAllAnimatorListeners()
        loadingAnimation.setAnimation(es.dravafen.android.feed.R.raw.vcf_radio_loading)
        // Loops without end; leaving the loop happens only through the repeat listener below.
        loadingAnimation.repeatCount = LottieDrawable.INFINITE
        loadingAnimation.speed = 1.0F
        loadingAnimation.addAnimatorListener(object : Animator.AnimatorListener {

            // Each loop completion is the exit point. PLAYING plays loading-to-play, and STOPPED
            // plays loading-to-stop and restores the play background. LOADING keeps looping.
            // Example: calling with LOADING and then PLAYING only changes currentState, and the
            // next repeat here plays loading-to-play.
            override fun onAnimationRepeat(animation: Animator) {
                when {
                    isPlaying -> {
                        animate(es.dravafen.android.feed.R.raw.vcf_radio_loading_to_play)

                    }
                    currentState == State.STOPPED -> {
                        animate(es.dravafen.android.feed.R.raw.vcf_radio_loading_to_stop,
                            onAnimationEnd = { changePlayButtonBackground(true) })
                    }
                    else -> {
                        //Do nothing
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        loadingAnimation.playAnimation()
    }

    /**
     * All clips share one LottieAnimationView. Each call replaces the previous clip and its
     * listeners, so only the most recent callbacks can run.
     */
    private fun animate(
        @RawRes animationRes: Int,
        onAnimationStart: () -> Unit = {},
        onAnimationEnd: () -> Unit = {},
        reverse: Boolean = false
    ) {
        loadingAnimation.cancelAnimation()
        loadingAnimation.removeAllAnimatorListeners()
        loadingAnimation.setAnimation(animationRes)
        // Zero repeats plays the clip once, so onAnimationEnd can chain the next step.
        loadingAnimation.repeatCount = 0
        // A speed of -1 plays the clip from its last frame to its first.
        loadingAnimation.speed = if (reverse) -1.0F else 1.0F
        loadingAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                onAnimationEnd()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        loadingAnimation.playAnimation()
    }

    /**
     * True shows the play background and false the stop background. The state transitions call
     * this from clip start or end callbacks, so the swap lines up with the animation.
     */
    internal fun changePlayButtonBackground(shouldBePlayButton: Boolean) {
        playButtonLayout.setBackgroundResource(
            if (shouldBePlayButton) es.dravafen.android.feed.R.drawable.radio_play_button_background else es.dravafen.android.feed.R.drawable.radio_stop_button_background
        )
    }

    fun changeCastButtonVisibility(isVisible: Boolean) {
        // GONE removes the button from layout rather than just hiding it;
        // isMediaRouteButtonVisible reports only the VISIBLE case.
        mediaRouteButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnMediaRouteButtonClickListener(clickListener: () -> Unit) {
        mediaRouteButton.setOnClickListener {
            clickListener()
        }
    }

    /**
     * Sends one analytics event per call under the RADIO category; nothing here guards against
     * repeated calls.
     */
    fun sendGAChromecastEvent() {
        GAInstance(context).sendAnalyticsEvent(
            "PlayRadioChromecast",
            Globals.Companion.AnalyticsCategory.RADIO.category
        )
    }

    /**
     * Binds the button to the cast framework, then replaces its dialog factory with the custom
     * one, so the order of these two lines matters.
     */
    fun setupChromecast() {
        CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton)
        mediaRouteButton.dialogFactory = VCFMediaRouteButton.VCFMediaRouteDialogFactory()
    }

    fun isMediaRouteButtonVisible(): Boolean {
        return mediaRouteButton.visibility == View.VISIBLE
    }

    /**
     * Chooses the filled cast icon when isFilled is true and the outline icon otherwise.
     */
    fun updateChromecastState(isFilled: Boolean) {
        mediaRouteButton.setRemoteIndicatorDrawable(
            ContextCompat.getDrawable(
                context,
                if (isFilled) es.dravafen.android.feed.R.drawable.ic_chromecast_fill else es.dravafen.android.feed.R.drawable.ic_chromecast
            )
        )
    }
}
