/*
 * Image view that, on every attach to a window, clears any running animation and starts a new
 * HandMotionAnimation bound to itself.
 */
package ca.elvitix.surface_sdk.arcore

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class HandMotionView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        clearAnimation()
        startAnimation(HandMotionAnimation(this))
    }
}
