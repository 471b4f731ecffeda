/*
 * A TextView that builds its own background from styled attributes, can shrink its text to fit its
 * bounds, and can draw through an offscreen bitmap. The constructors that take attrs read
 * everything in validateAttrs and then build a GradientDrawable in configureView, wrapped in a
 * ripple when asButton is set. onTextChanged and onSizeChanged set needsResize, and onLayout then
 * calls resizeText with the padded inner size. resizeText shrinks the text, may truncate it with
 * an ellipsis, and reports the result through the callback. When willRotate is set, onSizeChanged
 * allocates a bitmap and a VCFVerticalTextViewCanvas, and onDraw renders into that bitmap before
 * copying it to the real canvas.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import es.dravafen.android.R
import es.dravafen.android.utils.TPI18nManager
import kotlin.math.max
import kotlin.math.min

/**
 * Custom TextView designed to handle internationalization and backgrounds parameters
 * Background handling uses the following values
 *
 * <pre>
 * backgroundColorRes: Color used for the view background
 * borderColor: Color used for the view border
 * disabledBackgroundColor: Color used for the view disabled background
 * disabledBorderColor: Color used for the view disabled border
 * borderWidth: Background border width
 * cornerRadius: Background corner radius
 * </pre>
 *
 * Color selectors are created based on this colors.
 */
class VCFTextView : AppCompatTextView {
    companion object {
        private const val MIN_TEXT_SIZE = 18f
        private const val ELLIPSIS = "..."
    }

    private var bitmap: Bitmap? = null
    private var newCanvas: Canvas? = null

    private var needsResize: Boolean = false
    private var isResizable: Boolean = false
    private var willRotate: Boolean = false
    private var textResizeCallback: OnTextResizeCallback? = null
    private var addEllipsis: Boolean = false
    /**
     * Kept in sync by the setLineSpacing override and passed to every StaticLayout, so measured
     * heights use the same spacing as drawing.
     */
    private var spacingAdd: Float = lineSpacingExtra
    private var spacingMult: Float = lineSpacingMultiplier
    /**
     * Zero means no cap; resetTextSize sets it to currentTextSize.
     */
    private var maxTextSize: Float = 0f
    /**
     * Lower bound for the shrink loop in resizeText, compared directly against pixel text sizes.
     */
    private var minTextSize: Float = MIN_TEXT_SIZE
    /**
     * Size in pixels that resizing starts from and that resetTextSize restores.
     */
    private var currentTextSize: Float = MIN_TEXT_SIZE

    // Background properties
    private var asButton: Boolean = true
    private var hasCustomBackground: Boolean = true

    private var backgroundColorRes: Int = -1
    private var borderColor: Int = -1
    private var disabledBackgroundColor: Int = -1
    private var disabledBorderColor: Int = -1
    private var pressedColorResource: Int = -1

    private var borderWidth: Int = 0
    private var cornerRadius: Float = 0.toFloat()

    /**
     * Without attrs no custom background is built and configureView is never run.
     */
    constructor(context: Context) : super(context) {
        currentTextSize = textSize
        hasCustomBackground = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        currentTextSize = textSize

        validateAttrs(context, attrs)
        configureView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        currentTextSize = textSize

        validateAttrs(context, attrs)
        configureView()
    }

    private fun configureView() {
        // no action if there is not background
        if (!hasCustomBackground) return

        val drawable = GradientDrawable()
        drawable.cornerRadius = cornerRadius
        drawable.setColor(createColorStateList(backgroundColorRes, disabledBackgroundColor))
        drawable.setStroke(borderWidth, createColorStateList(borderColor, disabledBorderColor))

        // The ripple uses pressedColorResource as its color and the gradient as content;
        // getRippleDrawable is marked for Lollipop and up.
        background = if (asButton) getRippleDrawable(pressedColorResource, drawable) else drawable
    }

    private fun createColorStateList(
            @ColorInt normal: Int,
            @ColorInt disabled: Int): ColorStateList {
        // Order matters because the first matching state set wins: enabled views get normal and
        // all others get disabled.
        val states = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))

        val colors = intArrayOf(normal, disabled)

        return ColorStateList(states, colors)
    }

    private fun getPressedState(@ColorInt pressedColor: Int): ColorStateList {
        // An empty state set matches every state, so the ripple always uses pressedColor.
        val states = arrayOf(IntArray(0))
        val colors = intArrayOf(pressedColor)

        return ColorStateList(states, colors)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun getRippleDrawable(@ColorInt pressedColor: Int, drawable: Drawable): RippleDrawable {
        return RippleDrawable(getPressedState(pressedColor), drawable, null)
    }

    /**
     * Set the text size of the button
     * @param size
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        // The one-argument setTextSize takes sp, but the textSize getter returns pixels, so
        // currentTextSize is stored in px.
        currentTextSize = textSize
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        spacingMult = mult
        spacingAdd = add
    }

    private fun getTextHeight(
            source: CharSequence,
            paint: TextPaint,
            width: Int,
            textSize: Float): Int {
        // Copied so that changing the size does not alter the view's own paint.
        val textPaint = TextPaint(paint)
        textPaint.textSize = textSize
        val layout = StaticLayout(source, textPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true)

        return layout.height
    }

    private fun pixelsToSp(px: Float): Float {
        // Example: 36 px with a scaledDensity of 2 gives 18 sp.
        val scaledDensity = resources.displayMetrics.scaledDensity
        return px / scaledDensity
    }

    private fun resetTextSize() {
        if (currentTextSize > 0) {
            // Applied in px so the pixel value in currentTextSize round-trips, and it also becomes
            // the cap so shrinking never starts above it.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize)
            maxTextSize = currentTextSize
        }
    }

    private fun resizeText(width: Int, height: Int) {
        var text = text
        var textSize: Float

        if (text == null) {
            return
        } else {
            if (text.isEmpty()) {
                return
            }
        }

        if (height <= 0) return
        if (width <= 0) return
        if (currentTextSize == 0f) return

        // Handle transformation before doing any resize
        val transformationMethod = transformationMethod

        // The transformed text is used for measurement so that it sees the displayed
        // characters.
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, this)
        }

        val paint = paint
        val oldTextSize = paint.textSize

        // With no cap this is simply currentTextSize.
        val targetTextSize = if (maxTextSize > 0) min(currentTextSize, maxTextSize) else currentTextSize

        textSize = targetTextSize
        var textHeight = getTextHeight(text, paint, width, textSize)

        // The size steps down 2 px at a time, and max makes the last step land exactly on the
        // floor. With a floor of 18, a size of 19 goes to 18, not 17, so the equality check below
        // can match.
        while (textHeight > height && textSize > minTextSize) {
            textSize = max(textSize - 2, minTextSize)
            textHeight = getTextHeight(text, paint, width, textSize)
        }

        // Truncation happens only once shrinking has reached the floor and the text still
        // overflows.
        if (addEllipsis && textSize == minTextSize && textHeight > height) {
            val textPaint = TextPaint(paint)
            // Unlike getTextHeight, this layout omits font padding.
            val staticLayout = StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false)

            if (staticLayout.lineCount > 0) {
                val lastLine = staticLayout.getLineForVertical(height) - 1

                if (lastLine < 0) {
                    // Setting text triggers onTextChanged, which marks the view for another
                    // resize.
                    setText("")
                } else {
                    val start = staticLayout.getLineStart(lastLine)
                    var end = staticLayout.getLineEnd(lastLine)
                    var lineWidth = staticLayout.getLineWidth(lastLine)
                    val ellipseWidth = paint.measureText(ELLIPSIS)

                    // Shorten the last line until the ellipsis fits
                    while (width < lineWidth + ellipseWidth) {
                        end--
                        lineWidth = paint.measureText(text.subSequence(start, end + 1).toString())
                    }

                    // Keeps everything before end and appends ELLIPSIS.
                    setText(this.text.subSequence(0, end).toString() + ELLIPSIS)
                }
            }
        }

        // The two-argument setTextSize bypasses the one-argument override, so currentTextSize
        // keeps the unshrunk size for the next reset.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setLineSpacing(spacingAdd, spacingMult)

        // Old and new sizes are reported in sp, and the flag is true when the new size is at or
        // below MIN_TEXT_SIZE sp.
        textResizeCallback?.onTextResize(this, pixelsToSp(oldTextSize), pixelsToSp(textSize), (pixelsToSp(textSize) <= MIN_TEXT_SIZE))

        // Cleared so the next layout pass without a change does not resize again.
        needsResize = false
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet) {
        // Indices follow the attribute order of R.styleable.VCFTextView
        val a = context.obtainStyledAttributes(attrs, R.styleable.VCFTextView)

        asButton = a.getBoolean(R.styleable.VCFTextView_asButton, true)
        hasCustomBackground = a.getBoolean(R.styleable.VCFTextView_hasCustomBackground, true)

        // The disabled colors below default to these, so without disabled attributes a disabled
        // view looks the same as an enabled one.
        backgroundColorRes = a.getColor(R.styleable.VCFTextView_backgroundColor, ContextCompat.getColor(context, R.color.transparent))
        borderColor = a.getColor(R.styleable.VCFTextView_borderColor, ContextCompat.getColor(context, R.color.transparent))
        disabledBackgroundColor = a.getColor(R.styleable.VCFTextView_disabledBackgroundColor, backgroundColorRes)
        disabledBorderColor = a.getColor(R.styleable.VCFTextView_disabledBorderColor, borderColor)

        pressedColorResource = a.getColor(R.styleable.VCFTextView_pressedColor, ContextCompat.getColor(context, R.color.black_10))

        borderWidth = a.getDimensionPixelSize(R.styleable.VCFTextView_borderWidth, 0)
        cornerRadius = a.getDimensionPixelSize(R.styleable.VCFTextView_cornerRadius, 0).toFloat()

        isResizable = a.getBoolean(R.styleable.VCFTextView_resizable, false)
        willRotate = a.getBoolean(R.styleable.VCFTextView_willRotate, false)

        // The bitmap used for rotated drawing is only allocated in the resizable branch of
        // onSizeChanged, so willRotate forces isResizable on.
        if (willRotate) {
            isResizable = true
        }

        // A missing attribute becomes "", and a blank key skips the lookup.
        val i18nKey = a.getText(R.styleable.VCFTextView_i18nText)?.toString() ?: ""

        if (!i18nKey.isBlank()) {
            text = TPI18nManager.getI18nInstance(context).lookupString(text.toString(), i18nKey)
        }

        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        if (!willRotate) {
            super.onDraw(canvas)
            return
        }

        // If not setup do not draw
        if (newCanvas == null || bitmap == null) return

        // Clears the previous frame from the bitmap so old text does not show through.
        newCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // VCFVerticalTextViewCanvas ignores clipRect, so the text is drawn unclipped into the
        // bitmap.
        super.onDraw(newCanvas!!)
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int) {
        // Resizes before super.onLayout so the new size is already in place when TextView lays
        // out.
        if (isResizable && (changed || needsResize)) {
            // Compound padding also includes space taken by compound drawables.
            val widthLimit = right - left - compoundPaddingLeft - compoundPaddingRight
            val heightLimit = bottom - top - compoundPaddingBottom - compoundPaddingTop
            resizeText(widthLimit, heightLimit)
        }

        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (isResizable && (w != oldw || h != oldh)) {
            needsResize = true

            if (willRotate && w > 0 && h > 0) {
                // A new bitmap matching the view size is created on every size change.
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                newCanvas = VCFVerticalTextViewCanvas(bitmap!!)
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh)
        }

        // A missing radius is replaced by the width, and configureView rebuilds the background.
        // GradientDrawable limits the radius to half the shorter side, so a 200×60 view gets 30 px
        // rounded ends.
        if (cornerRadius <= 0 && w > 0) {
            // TODO: Include border if necessary
            cornerRadius = w.toFloat()
            configureView()
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        if (isResizable) {
            // New text starts from the full size instead of whatever size was left by the last
            // shrink.
            needsResize = true
            // Since this view may be reused, it is good to reset the text size
            resetTextSize()
        }
    }

    /**
     * Only one callback is held, so each call replaces the previous one.
     */
    fun setOnResizeCallback(callback: OnTextResizeCallback) {
        textResizeCallback = callback
    }
}
