package com.sellazo

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import ca.elvitix.iar_core.IARError
import ca.elvitix.iar_core.ServerRegion

/**
 * Stand-in for the AR SDK's image-marker AR screen (a camera renderer, not in the tree): it shows
 * the subclass's loading animation, then hands an empty root layout to onSetupOverlayViews once
 * laid out; nothing is rendered and no error is reported.
 */
abstract class IARActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = RelativeLayout(this).apply { id = View.generateViewId() }
        setContentView(rootView)
        onInitLoadingAnimation()
        rootView.post { onSetupOverlayViews(rootView) }
    }

    abstract fun setIARLicense(): String

    abstract fun setServerRegion(): ServerRegion

    open fun onError(error: IARError?, message: String?, value: Double): Boolean = false

    open fun onInitLoadingAnimation(): Int = -1

    open fun onSetupOverlayViews(rootView: RelativeLayout?) {
    }

    fun takeScreenshot() {
    }
}
