/*
 * Renders a clickable rounded button whose background is a GradientDrawable with fill, corner
 * radius and stroke, wrapped in a RippleDrawable tinted with the pressed color. Colors, border,
 * image, text and loading behaviour are read from XML attributes into the fields below before the
 * layout is inflated, then configureView applies them. onSizeChanged rebuilds the background when
 * no radius was given and sizes the progress bar to the measured height or width. With
 * loadingEnabled, a click swaps the content for the progress bar and blocks further clicks until
 * changeLoadingStatus(false) is called.
 */
package es.dravafen.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.widget.TextViewCompat

import androidx.core.content.ContextCompat

import es.dravafen.android.R

import kotlinx.android.synthetic.main.view_round_button.view.*

class VCFRoundButton : FrameLayout {

    // The color fields hold resolved color ints, not resource ids; -1 marks values never read from
    // attributes.
    private var backgroundColorResource = -1
    private var borderColorResource = -1
    private var buttonImageResource = -1
    private var pressedColorResource = -1
    private var progressBarColorResource = -1
    private var buttonText = ""
    private var buttonTextStyleResource = -1

    private var borderWidth = 0
    // Zero or less means no radius was set, which onSizeChanged replaces with the view width.
    private var radius = 0F

    private var loadingEnabled: Boolean = false

    constructor(context: Context) : super(context) {
        init()
    }

    // Only ever makes the text and image visible, never hides them, so an empty text keeps
    // whatever was shown before. The background is rebuilt on every call.
    private fun configureView() {
        if (!TextUtils.isEmpty(buttonText)) {
            roundButtonText.visibility = View.VISIBLE
            roundButtonText.text = buttonText
            TextViewCompat.setTextAppearance(roundButtonText, buttonTextStyleResource)
        }
        if (buttonImageResource != -1) {
            roundButtonImage.visibility = View.VISIBLE
            roundButtonImage.setImageResource(buttonImageResource)
        }

        val drawable = GradientDrawable().apply {
            cornerRadius = radius
            setColor(backgroundColorResource)
            setStroke(borderWidth, borderColorResource)
        }
        roundButtonProgressBar.indeterminateDrawable.setColorFilter(progressBarColorResource, PorterDuff.Mode.SRC_IN)
        background = getRippleDrawable(pressedColorResource, drawable)
    }

    // A single empty state set matches every state, so the ripple always uses pressedColor.
    private fun getPressedState(@ColorInt pressedColor: Int): ColorStateList {
        val states = arrayOf(intArrayOf())
        val colors = intArrayOf(pressedColor)
        return ColorStateList(states, colors)
    }

    private fun getRippleDrawable(@ColorInt pressedColor: Int, drawable: Drawable): RippleDrawable {
        return RippleDrawable(getPressedState(pressedColor), drawable, null)
    }

    // Must run before configureView, which reaches the inflated child views.
    private fun init() {
        inflate(context, R.layout.view_round_button, this)
        isClickable = true
    }

    private fun setProgressBarParams(width: Int, height: Int) {
        val size = minOf(width, height)
        // Example: w = 300, h = 120 gives size 120; with no vertical padding the bar is 60, with
        // 10 top and 10 bottom it is 100.
        val finalSize = if (paddingTop == 0 && paddingBottom == 0) size / 2 else size - paddingTop - paddingBottom
        roundButtonProgressBar.apply {
            val params = layoutParams
            params.width = finalSize
            params.height = finalSize
            layoutParams = params
        }
    }

    // Reads every attribute before recycle, since the TypedArray cannot be used after it is
    // recycled.
    private fun validateAttrs(context: Context, attrs: AttributeSet) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VCFRoundButton)
        backgroundColorResource = array.getColor(R.styleable.VCFRoundButton_backgroundColor, ContextCompat.getColor(context, R.color.transparent))
        pressedColorResource = array.getColor(R.styleable.VCFRoundButton_pressedColor, ContextCompat.getColor(context, R.color.black_10))
        progressBarColorResource = array.getColor(R.styleable.VCFRoundButton_progressBarColor, ContextCompat.getColor(context, R.color.colorAccent))
        borderColorResource = array.getColor(R.styleable.VCFRoundButton_borderColor, ContextCompat.getColor(context, R.color.transparent))
        borderWidth = array.getDimensionPixelSize(R.styleable.VCFRoundButton_borderWidth, 0)
        radius = array.getDimensionPixelSize(R.styleable.VCFRoundButton_radius, 0).toFloat()
        buttonImageResource = array.getResourceId(R.styleable.VCFRoundButton_buttonImage, -1)
        loadingEnabled = array.getBoolean(R.styleable.VCFRoundButton_loadingEnabled, false)
        buttonText = array.getText(R.styleable.VCFRoundButton_text)?.toString() ?: ""
        // A non-empty i18nText replaces the text attribute.
        array.getText(R.styleable.VCFRoundButton_i18nText)?.toString()?.let {
            if (!TextUtils.isEmpty(it)) buttonText = it
        }
        buttonTextStyleResource = array.getResourceId(R.styleable.VCFRoundButton_textStyle, -1)
        array.recycle()
    }

    // Passing false restores the content and clickability.
    fun changeLoadingStatus(loading: Boolean) {
        elementsContainer.visibility = if (loading) View.GONE else View.VISIBLE
        roundButtonProgressBar.visibility = if (loading) View.VISIBLE else View.GONE
        isClickable = !loading
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: w = 200 with no radius attribute sets radius to 200f and rebuilds the
        // background; later size changes skip this, since radius is then above zero.
        if (radius <= 0 && w > 0) {
            radius = w.toFloat()
            configureView()
        }
        if (w > 0 && h > 0) {
            setProgressBarParams(w, h)
        }
    }

    // Enters loading before super.performClick runs the click listener.
    override fun performClick(): Boolean {
        if (loadingEnabled) {
            changeLoadingStatus(true)
        }

        return super.performClick()
    }

    // Rebuilds the whole view so the new text is shown.
    fun setText(text: String) {
        buttonText = text
        configureView()
    }

    // Attributes are read first, then the layout is inflated, then applied.
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        validateAttrs(context, attrs)
        init()
        configureView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        validateAttrs(context, attrs)
        init()
        configureView()
    }
}
