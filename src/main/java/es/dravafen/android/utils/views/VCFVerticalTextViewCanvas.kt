/*
 * A bitmap canvas whose float clipRect applies no clip and returns true, so drawing stays
 * unclipped.
 */
package es.dravafen.android.utils.views

import android.graphics.Bitmap
import android.graphics.Canvas

internal class VCFVerticalTextViewCanvas(bitmap: Bitmap) : Canvas(bitmap) {

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return true
    }
}
