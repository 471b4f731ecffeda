/*
 * Lays a mask over its children so they appear clipped to a rounded rectangle. After the children
 * draw, dispatchDraw paints a cached bitmap on top. The bitmap is a full rectangle in a background
 * color with a rounded rectangle of the view's size cut out to transparency. onLayout drops the
 * cache, so the next draw rebuilds it at the current size.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import es.dravafen.android.feed.R

class VCFTransparentView : LinearLayout {

    private var bitmap: Bitmap? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun isInEditMode(): Boolean {
        return true
    }

    private fun createWindowFrame() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap!!)

        val rect = RectF(0F, 0F, width.toFloat(), height.toFloat())

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ContextCompat.getColor(context, R.color.background_poll_answer)
        canvas.drawRect(rect, paint)

        paint.color = 0x00000000
        // With SRC_OUT and a fully transparent paint, every pixel inside the rounded rectangle
        // becomes transparent, leaving color only in the four corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        val radius = resources.getDimensionPixelSize(R.dimen.poll_answer_radius)
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first so the corner mask lands on top of them.
        super.dispatchDraw(canvas)
        if(bitmap == null)
            createWindowFrame()
        canvas?.drawBitmap(bitmap!!, 0F, 0F, null)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bitmap = null
    }
}
