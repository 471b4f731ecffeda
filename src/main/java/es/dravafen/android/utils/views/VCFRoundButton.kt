/*
 * A rounded button built on FrameLayout that reads its colors, border, corner radius, image, text
 * and loading flag from XML attributes, then paints itself with a rounded GradientDrawable wrapped
 * in a ripple. validateAttrs fills the private fields and configureView turns them into view
 * state, so configureView must run after the fields are set. setText and onSizeChanged call
 * configureView again, which rebuilds the whole background. When loading is enabled, a click hides
 * the content, shows a progress bar and stops further clicks until changeLoadingStatus(false) is
 * called.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import es.dravafen.android.R
import es.dravafen.android.databinding.ViewRoundButtonBinding

import kotlin.math.min

class VCFRoundButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // region Private Attributes
    private var backgroundColorResource = -1
    /**
     * Despite the Resource suffix, the color fields hold resolved ARGB ints from
     * TypedArray.getColor, not resource ids. If attrs is null, the -1 defaults reach configureView
     * unchanged.
     */
    private var borderColorResource = -1
    private var buttonImageResource = -1
    private var pressedColorResource = -1
    private var progressBarColorResource = -1
    private var buttonText = ""
    private var radius = 0f
    private var borderWidth = 0
    private var buttonTextStyleResource = -1
    private var loadingEnabled = false
    // endregion

    private val binding: ViewRoundButtonBinding =
        ViewRoundButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The binding property is initialised before this block runs, so the child views exist when
     * configureView uses them. The attributes must be read before configureView.
     */
    init {
        isClickable = true
        validateAttrs(context, attrs)
        configureView()
    }

    // region Private Methods
    private fun configureView() {
        // Text and image are only made visible here when there is content for them, and this
        // method never hides them again.
        if (!buttonText.isBlank()) {
            binding.roundButtonText.visibility = View.VISIBLE
            binding.roundButtonText.text = buttonText
            TextViewCompat.setTextAppearance(binding.roundButtonText, buttonTextStyleResource)
        }
        if (buttonImageResource != -1) {
            binding.roundButtonImage.visibility = View.VISIBLE
            binding.roundButtonImage.setImageResource(buttonImageResource)
        }
        val drawable = GradientDrawable()
        drawable.cornerRadius = radius
        drawable.setColor(backgroundColorResource)
        drawable.setStroke(borderWidth, borderColorResource)
        // SRC_IN keeps the spinner's shape and replaces its pixels with the configured color.
        binding.roundButtonProgressBar.indeterminateDrawable.setColorFilter(
            progressBarColorResource, PorterDuff.Mode.SRC_IN
        )
        // With a null mask, the ripple is clipped to the rounded GradientDrawable, so the press
        // effect follows the corners.
        background = getRippleDrawable(pressedColorResource, drawable)
    }

    private fun getPressedState(pressedColor: Int): ColorStateList {
        // A single empty state set matches every state, so the ripple always uses pressedColor.
        return ColorStateList(arrayOf(IntArray(0)), intArrayOf(pressedColor))
    }

    private fun getRippleDrawable(pressedColor: Int, backgroundDrawable: Drawable): RippleDrawable {
        return RippleDrawable(getPressedState(pressedColor), backgroundDrawable, null)
    }

    private fun setProgressBarParams(w: Int, h: Int) {
        val minSize = min(w, h)
        // Without vertical padding the spinner is half the shorter side, e.g. 200x80 gives 40.
        // Otherwise it fills that side minus the padding, e.g. 10 top and 10 bottom give 80-20=60.
        val size = if (this.paddingTop == 0 && this.paddingBottom == 0) {
            minSize / 2
        } else {
            minSize - paddingTop - paddingBottom
        }
        val params = binding.roundButtonProgressBar.layoutParams
        params.width = size
        params.height = size
        binding.roundButtonProgressBar.layoutParams = params
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet?) {
        // With no XML attributes the fields keep their initial values.
        if (attrs == null) return
        val arr = context.obtainStyledAttributes(attrs, R.styleable.VCFRoundButton)
        backgroundColorResource = arr.getColor(
            R.styleable.VCFRoundButton_backgroundColor, ContextCompat.getColor(
                context, R.color.transparent
            )
        )

        pressedColorResource = arr.getColor(
            R.styleable.VCFRoundButton_pressedColor, ContextCompat.getColor(
                context, R.color.black_10
            )
        )

        progressBarColorResource = arr.getColor(
            R.styleable.VCFRoundButton_progressBarColor, ContextCompat.getColor(
                context, R.color.colorAccent
            )
        )

        borderColorResource = arr.getColor(
            R.styleable.VCFRoundButton_borderColor, ContextCompat.getColor(
                context, R.color.transparent
            )
        )

        borderWidth = arr.getDimensionPixelSize(R.styleable.VCFRoundButton_borderWidth, 0)
        // A radius of 0 means "not set". onSizeChanged then replaces it with the view width.
        radius = arr.getDimensionPixelSize(R.styleable.VCFRoundButton_radius, 0)
            .toFloat()

        buttonImageResource = arr.getResourceId(R.styleable.VCFRoundButton_buttonImage, -1)

        loadingEnabled = arr.getBoolean(R.styleable.VCFRoundButton_loadingEnabled, false)

        buttonText = arr.getText(R.styleable.VCFRoundButton_text)?.toString() ?: ""
        val secondaryText = arr.getText(R.styleable.VCFRoundButton_i18nText)?.toString() ?: ""
        // A non-blank i18nText overrides text.
        if (!secondaryText.isBlank()) buttonText = secondaryText
        buttonTextStyleResource =
            arr.getResourceId(R.styleable.VCFRoundButton_textStyle, -1)
        // The TypedArray is recycled only after every value has been copied into fields, because
        // it must not be read afterwards.
        arr.recycle()
    }
    // endregion

    // Public Methods
    fun changeLoadingStatus(isLoading: Boolean) {
        binding.elementsContainer.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.roundButtonProgressBar.visibility =
            if (isLoading) View.VISIBLE else View.GONE
        // Disabling clicks while loading stops repeated submits until the caller ends the loading
        // state.
        isClickable = !isLoading
    }

    fun setText(text: String) {
        buttonText = text
        configureView()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // This runs only while radius is unset, e.g. w=300 gives radius 300f. Once radius is
        // positive, later size changes keep it.
        if (radius <= 0 && w > 0) {
            radius = w.toFloat()
            configureView()
        }
        // Re-size our progressbar depending on our last size
        if (w > 0 && h > 0) {
            setProgressBarParams(w, h)
        }
    }

    override fun performClick(): Boolean {
        // The loading state is switched on before super runs the click listener, so the listener
        // already sees the spinner.
        if (loadingEnabled) {
            changeLoadingStatus(true)
        }
        return super.performClick()
    }
}
