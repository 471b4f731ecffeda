/*
 * Bitmap-backed canvas whose float clipRect clips nothing and reports success, used for
 * VCFTextView's rotated drawing.
 */
package es.dravafen.android.util.views

import android.graphics.Bitmap
import android.graphics.Canvas

class VCFVerticalTextViewCanvas(bitmap: Bitmap) : Canvas(bitmap) {

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
        return true
    }
}
