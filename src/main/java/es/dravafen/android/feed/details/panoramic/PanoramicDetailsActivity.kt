/*
 * Shows a panoramic image whose URL and title come as query parameters of the launching intent's
 * data URI. The image is fetched as a Bitmap with Glide and handed to a MonoscopicView. The
 * activity then listens for rotation angles to turn an angle indicator. A dummy cover view fades
 * out to reveal the panorama and fades back in on back press. Pause and resume are forwarded to
 * the MonoscopicView.
 */
package es.dravafen.android.feed.details.panoramic

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.appbar.AppBarLayout

import es.dravafen.android.feed.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.feed.details.panoramic.view.MonoscopicView

class PanoramicDetailsActivity: VCFBaseViewActivity(), MonoscopicView.OnRotationAnglesChangedListener {

    /**
     * Both fields stay empty when the URI lacks the matching query parameter.
     */
    private var itemUrl: String = ""
    private var itemTitle: String = ""

    override fun readBundle() {
        // Finishing and returning here keeps the `!!` dereferences below from running without a
        // data URI.
        if (intent?.data == null) { finish(); return }
        itemUrl = intent.data!!.getQueryParameter("extra_panoramic_image_url") ?: ""
        itemTitle = intent.data!!.getQueryParameter("extra_panoramic_image_title") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_panoramic_details)
        setupUI()
    }

    override fun onPause() {
        // The view is paused before the activity's own pause, and resumed after it in onResume.
        findViewById<MonoscopicView>(R.id.panoramicView)?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MonoscopicView>(R.id.panoramicView)?.onResume()
    }

    private fun setupUI() {
        // setupToolbar inflates the stub, so the toolbar can only be found after that call.
        val toolbar = setupToolbar().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        findViewById<TextView>(R.id.toolbarTitle).text = itemTitle
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        Glide.with(this)
            .asBitmap()
            .load(itemUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The view is initialized with the bitmap and gets its listener before the
                    // cover starts fading, so it is ready when it becomes visible.
                    findViewById<MonoscopicView>(R.id.panoramicView).initialize(bitmap = resource)
                    findViewById<MonoscopicView>(R.id.panoramicView).setOnRotationAnglesChangedListener(this@PanoramicDetailsActivity)
                    // The cover fades to alpha 0 over 250 ms. Only when the fade ends is the
                    // panorama shown and resumed again.
                    findViewById<View>(R.id.dummyView)
                        .animate()
                        .alpha(0f)
                        .setDuration(FADE_ANIMATION_DURATION)
                        .withEndAction {
                            findViewById<MonoscopicView>(R.id.panoramicView).visibility = View.VISIBLE
                            findViewById<MonoscopicView>(R.id.panoramicView).onResume()
                        }
                        .start()
                }
            })
    }

    private fun setupToolbar(): AppBarLayout {
        // A ViewStub leaves its parent once inflated, so this method can run only once per layout.
        val stub = findViewById<View>(R.id.toolbar_stub) as ViewStub
        stub.layoutResource = R.layout.panoramic_details_app_bar_layout
        val layout = stub.inflate() as AppBarLayout

        layout.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        return layout
    }

    override fun showLoading() {
        // Each show method selects a flipper child by index. The companion constants must match
        // the child order in the layout.
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showGenericErrorView(message: String) {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun onBackPressed() {
        // The cover fades back in over 250 ms. super.onBackPressed is called at once, so
        // destroying and hiding the view happens later, in the end action.
        findViewById<View>(R.id.dummyView)
            .animate()
            .alpha(1f)
            .setDuration(FADE_ANIMATION_DURATION)
            .withEndAction {
                findViewById<MonoscopicView>(R.id.panoramicView)?.destroy()
                findViewById<MonoscopicView>(R.id.panoramicView).visibility = View.GONE
            }
            .start()
        super.onBackPressed()
    }

    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun onRotationAnglesChanged(angles: FloatArray) {
        // Only the first angle is used, taken as radians. For example, π/2 becomes a 90° indicator
        // rotation.
        val yAngle = angles[0]
        findViewById<ImageView>(R.id.imageAngleIndicator).rotation = Math.toDegrees(yAngle.toDouble()).toFloat()
    }

    companion object {
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Milliseconds, shared by the fade-out on load and the fade-in on back press.
         */
        private const val FADE_ANIMATION_DURATION = 250L

        private val TAG = PanoramicDetailsActivity::class.java.canonicalName
    }
}
