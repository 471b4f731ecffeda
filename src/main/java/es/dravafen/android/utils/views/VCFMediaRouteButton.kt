/*
 * Extends the platform media route button so that it remembers its remote indicator drawable,
 * tints each new one with the app's white colour, and can give itself a layout size when its
 * layout params hold none. The nested factories plug custom chooser fragments into the button: one
 * shows VCFMediaRouteCastChooserDialog, while the other builds a MediaRouteNoDialog fragment and
 * keeps it so that dismissDialog can close it later.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.app.MediaRouteChooserDialog
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory
import es.dravafen.android.R

class VCFMediaRouteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MediaRouteButton(context, attrs, defStyleAttr) {

    /**
     * Set only through setRemoteIndicatorDrawable, and null until then, so applyTint and the size
     * fallback depend on that call.
     */
    private var remoteIndicator: Drawable? = null
    fun applyTint(color: Int) {
        // Does nothing while no indicator has been set.
        remoteIndicator?.let { drawable ->
            val wrappedDrawable: Drawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, color)
        }
    }

    /**
     * Without a usable layout size, falls back to twice the indicator's intrinsic size.
     * Returns false when no size can be determined.
     */
    fun canBeDisplayed(): Boolean {
        // Expects the view to already have layout params, because the width and height are read
        // from them directly.
        val layoutParams = this.layoutParams
        val lpWidth = layoutParams.width
        val lpHeight = layoutParams.height
        // A dimension counts as usable when it is positive, WRAP_CONTENT or MATCH_PARENT, so a
        // zero width or height falls through to the fallback.
        val sizeIsOk: Boolean =
            ((lpWidth > 0) || (lpWidth == ViewGroup.LayoutParams.WRAP_CONTENT) || (lpWidth == ViewGroup.LayoutParams.MATCH_PARENT)) &&
                    ((lpHeight > 0) || (lpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) || (lpHeight == ViewGroup.LayoutParams.MATCH_PARENT))
        if (!sizeIsOk) {
            // For example, a 24x24 indicator gives 48x48, which is written into the layout params;
            // a missing indicator or a non-positive intrinsic size returns false instead.
            val width: Int? = remoteIndicator?.intrinsicWidth?.times(2)
            val height: Int? = remoteIndicator?.intrinsicHeight?.times(2)
            return if ((width != null) && (height != null) && (width > 0 && height > 0)) {
                layoutParams.width = width
                layoutParams.height = height
                true
            } else {
                false
            }
        }
        return true
    }

    override fun setRemoteIndicatorDrawable(d: Drawable?) {
        // Stored before the tint, because applyTint reads this field; a null drawable skips the
        // tint.
        remoteIndicator = d
        super.setRemoteIndicatorDrawable(d)
        applyTint(ContextCompat.getColor(context, R.color.white))
    }

    class VCFMediaRouteDialogFactory : MediaRouteDialogFactory() {
        override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment =
            VCFMediaRouteChooser()
    }

    class VCFMediaRouteDialogFactoryNoDialog : MediaRouteDialogFactory() {
        /**
         * Holds the most recently created chooser fragment; it stays null until the first
         * creation, and dismissDialog does nothing until then.
         */
        private var dialogFragment: MediaRouteChooserDialogFragment? = null
        override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
            dialogFragment = VCFMediaRouteChooserNoDialog()
            return dialogFragment!!
        }

        fun dismissDialog() {
            dialogFragment?.dismiss()
        }
    }

    class VCFMediaRouteChooser : MediaRouteChooserDialogFragment() {
        override fun onCreateChooserDialog(
            context: Context,
            savedInstanceState: Bundle?
        ): MediaRouteChooserDialog =
            VCFMediaRouteCastChooserDialog(context)
    }

    class VCFMediaRouteChooserNoDialog : MediaRouteChooserDialogFragment() {
        override fun onCreateChooserDialog(
            context: Context,
            savedInstanceState: Bundle?
        ): MediaRouteChooserDialog =
            MediaRouteNoDialog(context)
    }
}
