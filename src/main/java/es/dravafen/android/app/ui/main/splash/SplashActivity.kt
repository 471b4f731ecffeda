/*
 * Shows a splash screen with a Lottie loading animation and a fading bottom logo, then opens the
 * main screen through a deep link. The layout is set before setupUI looks up views, and both the
 * animation ending and a tap on the container lead to skipSplash.
 */
package es.dravafen.android.app.ui.main.splash

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView

import es.dravafen.android.app.R
import es.dravafen.android.base.VCFBaseViewActivity

/**
 * Splash graphic screen
 */
class SplashActivity : VCFBaseViewActivity() {

    companion object {
        /**
         * Duration of the fade animations in milliseconds
         */
        private const val FADE_ANIMATION_DURATION = 1000L
    }

    /**
     * Sets up the UI elements: loading animation, container click and bottom logo fade
     */
    private fun setupUI() {
        findViewById<LottieAnimationView>(R.id.loadingAnimation).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Reaching the end of the animation leaves the splash on its own.
                skipSplash()
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })

        findViewById<ConstraintLayout>(R.id.container)?.setOnClickListener {
            skipSplash()
        }

        // Fades the logo to fully opaque over one second.
        findViewById<ImageView>(R.id.bottomLogo).animate().alpha(1f).setDuration(FADE_ANIMATION_DURATION).start()
    }

    /**
     * Navigates to the main screen through its deeplink and finishes this activity
     */
    private fun skipSplash() {
        // The tap and the animation end can both get here, so this stops a second launch once
        // finish has run.
        if (isFinishing) return
        val builder = Uri.Builder()
        builder.scheme("valenciacf")
            .authority("app")
            .appendPath("main")

        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        // Limits the deep link to activities of this app.
        intent.setPackage(packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)

        startActivity(intent)
        finish()
    }

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupUI, whose findViewById calls need this layout.
        setContentView(R.layout.activity_splash)
        setupUI()
    }
    //endregion
}
