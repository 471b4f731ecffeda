/*
 * Draws a solid frame with a transparent rounded-rect window over its children, so they show
 * through with rounded corners. The frame is painted once into a cached bitmap at the view's size.
 * Each layout pass drops that bitmap, and the next draw rebuilds it.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import es.dravafen.android.R

class VCFTransparentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var bitmap: Bitmap? = null

    override fun isInEditMode(): Boolean {
        return true
    }

    /**
     * Needs a non-zero width and height, because createBitmap rejects an empty size. The whole
     * bitmap is filled first. Then SRC_OUT with a fully transparent source clears every pixel
     * inside the rounded rect, leaving color only in the corners outside the curve.
     */
    private fun createWindowFrame() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val osCanvas = Canvas(bitmap!!)

        val outerRect = RectF(0F, 0F, width.toFloat(), height.toFloat())
        val outerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        outerPaint.color = ContextCompat.getColor(context, R.color.background_poll_answer)
        osCanvas.drawRect(outerRect, outerPaint)

        outerPaint.color = Color.TRANSPARENT
        outerPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        val radius = resources.getDimensionPixelSize(R.dimen.poll_answer_radius).toFloat()

        // Draw the transparent rounded rect
        osCanvas.drawRoundRect(outerRect, radius, radius, outerPaint)
    }

    /**
     * Children draw first, and the frame bitmap is then drawn on top of them at the origin.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        if (bitmap == null) {
            createWindowFrame()
        }

        canvas.drawBitmap(bitmap!!, 0F, 0F, null)
    }

    /**
     * Clearing the bitmap here makes a changed size produce a frame that matches the new bounds.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bitmap = null
    }
}
