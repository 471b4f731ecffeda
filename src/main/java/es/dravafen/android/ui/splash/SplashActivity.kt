package es.dravafen.android.ui.splash

import android.animation.Animator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivitySplashBinding

class SplashActivity : VCFBaseViewActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
    }

    private fun setupUI() {
        binding.loadingAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                skipSplash()
            }

            override fun onAnimationStart(animation: Animator) = Unit
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })
        binding.container.setOnClickListener {
            skipSplash()
        }
        binding.bottomLogo.animate().alpha(1f).setDuration(FADE_ANIMATION_DURATION).start()
    }

    private fun skipSplash() {
        if (isFinishing) return
        val builder = Uri.Builder()
        builder.scheme("valenciacf")
            .authority("app")
            .appendPath("main")
        val intent = Intent(Intent.ACTION_VIEW, builder.build())
        // Limiting the intent to packageName means only this app's own activities can resolve the
        // deep link.
        intent.setPackage(packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
        finish()
    }

    companion object {
        private const val FADE_ANIMATION_DURATION = 1000L
    }
}
