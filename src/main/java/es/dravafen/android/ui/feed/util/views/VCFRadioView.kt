/*
 * Shows a radio player bar with a title, a subtitle, a play/stop button, a close button and a Cast
 * route button, and animates the play button with Lottie clips as playback changes. Callers set
 * info, wire the click callbacks, call setupChromecast before the route button is used, and report
 * playback through updateRadioState and Cast connection through updateChromecastState.
 * updateRadioState picks a transition clip from the stored state and the new one, then stores the
 * new state. The looping loading clip reads that stored state on each repeat to decide how to
 * leave the loop, so a change made while loading takes effect at the next loop boundary.
 */
package es.dravafen.android.ui.feed.util.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieDrawable
import com.google.android.gms.cast.framework.CastButtonFactory
import es.dravafen.android.R
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.databinding.ViewRadioPlayerBinding
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.views.VCFMediaRouteButton

class VCFRadioView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The binding is inflated with this view as parent, so the layout's views become children of
     * this ConstraintLayout. The route button starts with the unconnected Cast icon.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewRadioPlayerBinding.inflate(LayoutInflater.from(context), this)
        binding.mediaRouteButton.setRemoteIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chromecast))
        setBackgroundColor(ContextCompat.getColor(context, R.color.darkGray))
    }

    enum class State {
        PLAYING, LOADING, STOPPED
    }

    /**
     * Starts as an empty MediaModel. The title and subtitle labels keep their inflated text until
     * info is assigned.
     */
    private var mediaModel: MediaModel = MediaModel()
    /**
     * Only updateRadioState writes this. The loading loop's repeat callback reads it to choose the
     * exit clip.
     */
    private var currentState: State = State.STOPPED
    private val binding: ViewRadioPlayerBinding

    /**
     * Assigning stores the model and copies its title and subtitle into the labels. Reading
     * returns the stored model and does not touch the views.
     */
    var info: MediaModel
        get() = mediaModel
        set(value) {
            mediaModel = value
            binding.title.text = value.title
            binding.subtitle.text = value.subtitle
        }

    /**
     * True only for VISIBLE, so both GONE, as set by changeCastButtonVisibility, and INVISIBLE
     * read as false.
     */
    val isMediaRouteButtonVisible: Boolean
        get() = binding.mediaRouteButton.visibility == View.VISIBLE

    val isPlaying: Boolean
        get() = currentState == State.PLAYING

    fun changeCastButtonVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        binding.mediaRouteButton.visibility = (if (visible) View.VISIBLE else View.GONE)
    }

    fun performClickOnPlayButton() {
        // Runs whatever callback setOnPlayClickListener installed, as a real tap would.
        binding.playButtonLayout.performClick()
    }

    fun sendGAChromecastEvent() {
        GAInstance(context).sendAnalyticsEvent(
            "PlayRadioChromecast",
            Globals.Companion.AnalyticsCategory.RADIO.category
        )
    }

    /**
     * Each of these setters replaces any earlier listener on the same child view, so only the last
     * callback registered runs.
     */
    fun setOnCloseButtonClickListener(clickListener: () -> Unit) {
        binding.closeButton.setOnClickListener {
            clickListener()
        }
    }

    fun setOnMediaRouteButtonClickListener(clickListener: () -> Unit) {
        binding.mediaRouteButton.setOnClickListener {
            clickListener()
        }
    }

    fun setOnPlayClickListener(clickListener: () -> Unit) {
        binding.playButtonLayout.setOnClickListener {
            clickListener()
        }
    }

    fun setupChromecast() {
        // Links the route button to the Cast framework. The custom dialog factory is set
        // afterwards, so it is the one in place when the button opens its dialog.
        CastButtonFactory.setUpMediaRouteButton(context, binding.mediaRouteButton)
        binding.mediaRouteButton.setDialogFactory(VCFMediaRouteButton.VCFMediaRouteDialogFactory())
    }

    fun updateChromecastState(connected: Boolean) {
        // Shows the filled icon while connected and the outline icon otherwise, which is the icon
        // the constructor starts with.
        binding.mediaRouteButton.setRemoteIndicatorDrawable(
            ContextCompat.getDrawable(
                context,
                if (connected) {
                    R.drawable.ic_chromecast_fill
                } else {
                    R.drawable.ic_chromecast
                }
            )
        )
    }

    fun updateRadioState(newState: State) {
        // The transition is chosen from the old state. From LOADING nothing is animated here,
        // because the running loop sees the new state on its next repeat. Same-state calls change
        // no animation.
        when (currentState) {
            State.PLAYING -> {
                // For example, PLAYING to LOADING plays the loading-to-play clip backwards and
                // switches to the stop background as it starts. It then loops the loading clip.
                if (newState == State.LOADING) {
                    animate(R.raw.vcf_radio_loading_to_play, {
                        changePlayButtonBackground(false)
                    }, {
                        animateLoading()
                    }, true)
                } else if (newState == State.STOPPED) {
                    // The play background is restored only after the stop clip has finished.
                    animate(R.raw.vcf_radio_play_to_stop, {
                        // no extra function
                    }, {
                        changePlayButtonBackground(true)
                    })
                }
            }

            State.STOPPED -> {
                if (newState == State.PLAYING) {
                    // Plays two clips in sequence: stop-to-loading, then loading-to-play from its
                    // end callback, without entering the loop.
                    animate(R.raw.vcf_radio_stop_to_loading, {
                        changePlayButtonBackground(false)
                    }, {
                        animate(R.raw.vcf_radio_loading_to_play)
                    })
                } else if (newState == State.LOADING) {
                    animate(R.raw.vcf_radio_stop_to_loading, {
                        changePlayButtonBackground(false)
                    }, {
                        animateLoading()
                    })
                }
            }

            else -> {}
        }

        // Stored after the clips are started, because their callbacks run later and read this
        // value. For example, STOPPED to LOADING starts the loop, a later call to PLAYING only
        // stores PLAYING, and the next repeat plays loading-to-play.
        currentState = newState
    }

    /**
     * Plays one clip once, forwards or backwards when reverse is true, with start and end
     * callbacks. Callers chain steps by calling animate or animateLoading from onEnd.
     */
    private fun animate(
        animationRes: Int,
        onStart: () -> Unit = {},
        onEnd: () -> Unit = {},
        reverse: Boolean = false
    ) {
        with(binding.loadingAnimation) {
            // Listeners from the previous clip are dropped first, so an earlier onEnd or the
            // loop's repeat handler cannot start another clip over this one.
            removeAllAnimatorListeners()
            setAnimation(animationRes)
            setRepeatCount(0)
            // A speed of -1 makes Lottie play the clip from its end back to its start.
            setSpeed(if (reverse) -1f else 1f)
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    onStart()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            playAnimation()
        }
    }

    private fun animateLoading() {
        with(binding.loadingAnimation) {
            removeAllAnimatorListeners()
            setAnimation(R.raw.vcf_radio_loading)
            // Repeats until a later animate call replaces both the clip and this listener.
            setRepeatCount(LottieDrawable.INFINITE)
            setSpeed(1f)
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // no code needed
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                // The exit is decided only at a repeat, so the current cycle always finishes
                // first. While the state stays LOADING, the loop continues.
                override fun onAnimationRepeat(animation: Animator) {
                    when (currentState) {
                        State.PLAYING -> {
                            animate(R.raw.vcf_radio_loading_to_play)
                        }
                        State.STOPPED -> {
                            animate(R.raw.vcf_radio_loading_to_stop, {
                            }, {
                                // Follows the same rule as PLAYING to STOPPED: the play background
                                // returns after the exit clip ends.
                                changePlayButtonBackground(true)
                            })
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
            })
            playAnimation()
        }
    }

    /**
     * Change the background of the play button
     *
     * @param playBackground indicates weather we have to handle the background for play mode
     */
    private fun changePlayButtonBackground(playBackground: Boolean) {
        // Every transition into PLAYING or LOADING sets the stop background as it starts. Every
        // transition into STOPPED sets the play background when it ends.
        binding.playButtonLayout.setBackgroundResource(
            if (playBackground) {
                R.drawable.radio_play_button_background
            } else {
                R.drawable.radio_stop_button_background
            }
        )
    }
}
