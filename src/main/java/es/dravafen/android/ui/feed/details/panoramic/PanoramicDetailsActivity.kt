/*
 * Shows one panoramic image full screen. The image URL and title come from query parameters of the
 * launching intent's data URI. Glide loads the URL as a bitmap, which is handed to a
 * MonoscopicView for rendering. A dummyView overlay fades out once the bitmap is ready to reveal
 * the view, and fades back in on back press before the view is destroyed. The activity forwards
 * pause and resume to the view, turns an indicator image from the view's rotation angles, and
 * switches binding.flipper to a fixed child index for each loading, content or error state.
 */
package es.dravafen.android.ui.feed.details.panoramic

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivityPanoramicDetailsBinding
import es.dravafen.android.ui.feed.details.panoramic.view.MonoscopicView
import es.dravafen.android.utils.showChildAtIndex

class PanoramicDetailsActivity : VCFBaseViewActivity(), MonoscopicView.OnRotationAnglesChangedListener {

    companion object {
        private val TAG = PanoramicDetailsActivity::class.java.canonicalName
        /**
         * These are indices of binding.flipper's children, so each must match the child order in
         * the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        /**
         * Length in milliseconds of both the overlay fade-out when the image is ready and the
         * fade-in on back press.
         */
        private const val FADE_ANIMATION_DURATION = 250L
    }

    private lateinit var binding: ActivityPanoramicDetailsBinding

    /**
     * readBundle fills these, and they stay empty when the query parameter is missing; setupUI
     * uses them for the toolbar title and the Glide request.
     */
    private var itemUrl: String = ""
    private var itemTitle: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPanoramicDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI()
    }

    /**
     * The view is paused before the activity pauses and resumed after it resumes, so its rendering
     * stops first and restarts last.
     */
    public override fun onPause() {
        binding.panoramicView.onPause()
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        binding.panoramicView.onResume()
    }

    override fun onRotationAnglesChanged(angles: FloatArray) {
        // Only the first angle is used. It arrives in radians while View.rotation takes degrees,
        // so pi/2 turns the indicator 90 degrees clockwise.
        val rotation = Math.toDegrees((angles[0]).toDouble()).toFloat()
        binding.imageAngleIndicator.rotation = rotation
    }

    override fun readBundle() {
        // Without a data URI there is nothing to load, so the activity finishes, and the return
        // keeps the !! accesses below from running.
        if(intent?.data == null) {
            finish()
            return
        }
        itemUrl = intent.data!!.getQueryParameter("extra_panoramic_image_url") ?: ""
        itemTitle = intent.data!!.getQueryParameter("extra_panoramic_image_title") ?: ""
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(errorText: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    private fun setupToolbar(): AppBarLayout {
        // The layout must be set before inflate, which replaces the stub in the hierarchy; the
        // cast requires that layout's root to be an AppBarLayout.
        val toolbarStub = findViewById<ViewStub>(R.id.toolbar_stub)
        toolbarStub.layoutResource = R.layout.panoramic_details_app_bar_layout
        val appBar = toolbarStub.inflate() as AppBarLayout
        appBar.run {
            setBackgroundColor(ContextCompat.getColor(this@PanoramicDetailsActivity, android.R.color.transparent))
        }
        return appBar
    }

    private fun setupUI() {
        val toolbar = setupToolbar().findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setNavigationIcon(R.drawable.ic_close)
        val title = toolbar.findViewById<View>(R.id.toolbarTitle) as TextView
        title.text = itemTitle
        // Closing from the toolbar goes through onBackPressed, so it gets the same overlay fade
        // and view teardown as the system back key.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // The load is asynchronous, and only onResourceReady is overridden, so the overlay and
        // panoramic view change only when a bitmap arrives.
        Glide.with(this)
            .asBitmap()
            .load(itemUrl)
            .into(object : SimpleTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    binding.run {
                        panoramicView.initialize(resource)
                        panoramicView.setOnRotationAnglesChangedListener(this@PanoramicDetailsActivity)
                        // The view becomes visible and is resumed only after the overlay has
                        // faded. The activity's own onResume may already have run before the
                        // bitmap existed.
                        dummyView.animate()
                            .alpha(0f)
                            .setDuration(FADE_ANIMATION_DURATION)
                            .withEndAction {
                                panoramicView.visibility = View.VISIBLE
                                panoramicView.onResume()
                            }.start()
                    }
                }
            })
    }

    override fun onBackPressed() {
        binding.run {
            // Fades the overlay back in, then destroys the panoramic view and removes it from
            // layout. super.onBackPressed is called right after the animation starts, without
            // waiting for it.
            dummyView.animate()
                .alpha(1f)
                .setDuration(FADE_ANIMATION_DURATION)
                .withEndAction {
                    panoramicView.destroy()
                    panoramicView.visibility = View.GONE
                }.start()
        }
        super.onBackPressed()
    }
}
