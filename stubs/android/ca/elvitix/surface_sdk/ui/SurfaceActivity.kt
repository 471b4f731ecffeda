package ca.elvitix.surface_sdk.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Stand-in for the AR SDK's location AR screen (a camera renderer, not in the tree): an empty
 * content frame that it hands to onSetupOverlayViews once laid out; nothing is rendered, anchored
 * or played.
 */
open class SurfaceActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(contentView)
        contentView.post { onSetupOverlayViews(contentView) }
    }

    open fun onSetupOverlayViews(contentView: FrameLayout) {
    }

    open fun onAssetAnchored(isAnchored: Boolean) {
    }

    open fun onVideoEnd() {
    }

    open fun surfaceViewSurfaceDetected() {
    }

    fun anchorAsset() {
    }

    fun playVideo() {
    }

    fun takeScreenshot() {
    }
}
