package es.dravafen.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import es.dravafen.android.R
import es.dravafen.android.util.TPI18nManager
import kotlin.math.max
import kotlin.math.min

/**
 * Clase encargada de mostrar un texto
 * al que se le permite lo siguiente:
 *
 * 1. Ajustarse al tamaño del texto.
 * 2. Dibujar el texto en un bitmap intermedio cuando se va a rotar.
 * 3. Pintar un fondo con un borde configurable y una animación
 * para entregar una respuesta al usuario.
 * 4. Traducir un texto.
 */
class VCFTextView : AppCompatTextView {

    /**
     * When set, text is drawn into an offscreen bitmap and then copied to the screen canvas.
     */
    private var willRotate = false
    private var bitmap: Bitmap? = null
    private var newCanvas: Canvas? = null

    // Minimum text size for this text view
    private var minTextSize = MIN_TEXT_SIZE

    // Maximum text size for this text view
    private var maxTextSize = 0f

    // Whether to append an ellipsis when the text doesn't fit
    private var addEllipsis = false

    // Current text size
    private var currentTextSize = MIN_TEXT_SIZE

    // Line spacing multiplier
    private var spacingMult = lineSpacingMultiplier

    // Add this value to the height
    private var spacingAdd = lineSpacingExtra

    // Should we be resizing
    private var isResizable = false

    // Text resize listener
    private var textResizeCallback: OnTextResizeCallback? = null

    // Need the resizing
    private var needsResize = false

    /**
     * Define el color del fondo
     * del componente.
     */
    private var backgroundColorRes: Int = -1

    /**
     * Define el color en estado normal
     * del borde del componente.
     *
     */
    private var borderColor: Int = -1

    /**
     * Define el color del fondo que se
     * aplicará en el estado deshabilitado.
     */
    private var disabledBackgroundColor: Int = -1

    /**
     * Define el color del borde que se
     * asignará para el estado deshabilitado
     * del componente.
     */
    private var disabledBorderColor: Int = -1

    /**
     * Especifica el color de fondo que
     * tendrá la animación del estado
     * pressed del componente.
     */
    private var pressedColorResource: Int = -1

    /**
     * Define si el componente se tratará
     * como un botón.
     *
     * Automáticamente incluirá la animación
     * en su estado pressed.
     */
    private var asButton: Boolean = true

    /**
     * Define si el componente será dibujado
     * con un fondo personalizado.
     */
    private var hasCustomBackground: Boolean = true

    /**
     * Grosor del borde del componente.
     */
    private var borderWidth: Int = 0

    private var cornerRadius: Float = 0F

    //################################################################################################
    //################################################################################################

    /**
     * Constructor default.
     */

    constructor(context: Context) : super(context) {
        // A view built in code skips validateAttrs and configureView, so no custom background is
        // built.
        this.currentTextSize = super.getTextSize()
        this.hasCustomBackground = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.currentTextSize = super.getTextSize()
        this.validateAttrs(context, attrs)
        this.configureView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        this.currentTextSize = super.getTextSize()
        this.validateAttrs(context, attrs)
        this.configureView()
    }

    //################################################################################################
    //################################################################################################

    /**
     * Override method
     * Platform override
     */

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        // Each text change restores the base size, so shrinking starts from full size again at the
        // next layout.
        if (!this.isResizable) {
            return
        }
        this.needsResize = true
        this.resetTextSize()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val validValues = w != oldw || h != oldh

        if (this.isResizable && validValues) {
            this.needsResize = true
            // Recreate the offscreen bitmap for the new size
            if (willRotate && w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                newCanvas = VCFVerticalTextViewCanvas(bitmap!!)
            }
        } else
            super.onSizeChanged(w, h, oldw, oldh)

        // A radius of 0 is replaced by the width. GradientDrawable limits the radius to half the
        // shorter side, giving fully rounded ends. Once positive, this runs only once.
        when {
            this.cornerRadius <= 0 && w > 0 -> {
                this.cornerRadius = w.toFloat()
                this.configureView()
            }
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Shrinking runs before super.onLayout so the new size applies in this same pass.
        val shouldResize = this.isResizable && (changed || this.needsResize)

        if (shouldResize) {
            // Limits are the content box: 200 px wide with 16 px compound padding on each side
            // leaves 168.
            val widthLimit = right - left - compoundPaddingLeft - compoundPaddingRight
            val heightLimit = bottom - top - compoundPaddingBottom - compoundPaddingTop

            this.resizeText(widthLimit, heightLimit)
        }

        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas?) {
        if (!willRotate) {
            super.onDraw(canvas)
        } else {
            if(newCanvas == null)
                return
            if(bitmap == null)
                return

            newCanvas!!.drawColor(
                Color.TRANSPARENT,
                PorterDuff.Mode.CLEAR
            ) // Must clear each time, otherwise you get ghosting
            super.onDraw(newCanvas) // Draws the text to newCanvas and thus to bitmap
            canvas?.drawBitmap(bitmap!!, 0F, 0F, null)
        }
    }

    //################################################################################################
    //################################################################################################

    /**
     * Propiedad encargada de
     * configurar el componente
     * para asignarle una animación.
     *
     * Los atributos que configuran la
     * animación son los siguientes:
     *
     * 1. asButton
     * 2. hasCustomBackground
     * 3. backgroundColor
     * 4. borderColor
     * 5. disabledBackgroundColor
     * 6. disabledBorderColor
     * 7. pressedColor
     * 8. borderWidth
     */

    private fun configureView() {
        // Si, el valor es false
        // no se aplican los atributos
        if (!this.hasCustomBackground) {
            return
        }

        /**
         * Crea el componente visual que
         * se asigan al botón llamado un
         * gradient.
         */
        val shape = run {
            // The color fields hold resolved ARGB values from getColor. Enabled views use the
            // first color and disabled views the second.
            GradientDrawable().also {
                // Se asigna el grosor del borde
                // y del radius
                it.cornerRadius = this.cornerRadius
                it.color = this.createColorStateList(
                    this.backgroundColorRes,
                    this.disabledBackgroundColor
                )
                it.setStroke(
                    this.borderWidth,
                    this.createColorStateList(this.borderColor, this.disabledBorderColor)
                )
            }
        }

        /**
         * Asigna el recurso de fondo
         * al componente
         */
        this.background = when {
            // Buttons wrap the shape in a ripple with no mask, so the ripple is bounded by the
            // shape.
            this.asButton -> this.getRippleDrawable(this.pressedColorResource, shape)
            else -> shape
        }
    }

    /**
     * Propiedad encargada de
     * definir el color de activación
     * y desactivación del componente
     * el cual se agregara al gradiente.
     */
    private fun createColorStateList(color: Int, disabledColor: Int): ColorStateList {
        // ColorStateList picks the first matching spec. These two specs are complementary, so
        // every state maps to one of the colors.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )

        val colors = intArrayOf(
            color,
            disabledColor
        )

        return ColorStateList(states, colors)
    }

    /**
     * Función encargada de generar
     * el color de fondo que se asignará
     * cuando el componente cambie a un
     * estado pressed.
     *
     * Se envian dos valores:
     *
     * 1. El color.
     * 2. El drawable que tendrá el comonente por default.
     *
     * Éste drawable es el recurso generado
     * en la función 'configureView'.
     */
    private fun getRippleDrawable(color: Int, default: Drawable): RippleDrawable {
        return RippleDrawable(this.getPressedState(color), default, null)
    }

    /**
     * Función encargada de generar
     * una lista de estados para compomentes
     * android.
     */
    private fun getPressedState(color: Int): ColorStateList {
        // An empty state spec matches every state, so the ripple always uses this color.
        return ColorStateList(
            arrayOf(
                IntArray(0)
            ), intArrayOf(color)
        )
    }

    private fun resetTextSize() {
        // Setting maxTextSize to the base size keeps the next resize from starting any larger.
        if (this.currentTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.currentTextSize)
            this.maxTextSize = this.currentTextSize
        }
    }

    private fun getTextHeight(
        source: CharSequence, paint: TextPaint, width: Int,
        textSize: Float
    ): Int {
        // Measures on a copy so trial sizes never change the view's own paint.
        val paint2 = TextPaint(paint)

        paint2.textSize = textSize

        val layout =
            StaticLayout(
                source,
                paint2,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                this.spacingMult,
                this.spacingAdd,
                true
            )

        return layout.height
    }

    private fun resizeText(width: Int, height: Int) {
        val text = this.text
        // Do not resize if the view does not have dimensions or there is no text
        if (text == null
            || text.isEmpty()
            || height <= 0
            || width <= 0
            || this.currentTextSize == 0.0f
        ) {
            return
        }

        // Apply the transformation method to the text before measuring it
        var measuredText: CharSequence = text
        if (transformationMethod != null) {
            measuredText = transformationMethod.getTransformation(text, this)
        }

        // Get the text view's paint object
        val textPaint = paint

        // Store the current text size
        val oldTextSize = textPaint.textSize

        // If there is a max text size set, use the lesser of that and the default text size
        var targetTextSize = if (this.maxTextSize > 0) {
            // The size shrinks by 2 px per step but never below minTextSize. From 25 it goes 23,
            // 21, 19, then 18.
            min(currentTextSize, maxTextSize)
        } else {
            this.currentTextSize
        }

        // Get the required text height
        var textHeight = this.getTextHeight(measuredText, textPaint, width, targetTextSize)

        while (textHeight > height && targetTextSize > minTextSize) {
            targetTextSize = max(targetTextSize - 2, minTextSize)
            textHeight = this.getTextHeight(measuredText, textPaint, width, targetTextSize)
        }

        // If we had reached our minimum text size and still don't fit, append with ellipsis
        if (addEllipsis
            && targetTextSize == minTextSize && textHeight > height
        ) {
            // Start with a StaticLayout
            val staticLayout =
                StaticLayout(
                    measuredText,
                    TextPaint(textPaint),
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    this.spacingMult,
                    this.spacingAdd,
                    false
                )

            // Get the number of lines we will display
            val linesCount = staticLayout.lineCount
            if (linesCount > 0) {
                // getLineForVertical(height) is the line cut by the bottom edge; minus one keeps
                // only fully visible lines. If even the first line is cut, the text becomes empty.
                val lastLine = staticLayout.getLineForVertical(height) - 1
                if (lastLine < 0) {
                    this.text = ""
                } else {
                    val startOffset = staticLayout.getLineStart(lastLine)
                    var endOffset = staticLayout.getLineEnd(lastLine)
                    var lineWidth = staticLayout.getLineWidth(lastLine)
                    val ellWidth = textPaint.measureText(Companion.ELLIPSIS)
                    // Drops characters from the last visible line until that line plus the
                    // ellipsis fits the width.
                    while (width < lineWidth + ellWidth) {
                        endOffset--
                        lineWidth =
                            textPaint.measureText(
                                measuredText.subSequence(
                                    startOffset,
                                    endOffset + 1
                                ).toString()
                            )
                    }
                    this.text = this.text.subSequence(0, endOffset)
                        .toString() + Companion.ELLIPSIS
                }
            }
        }

        // Some devices try to auto adjust line spacing, so force default line spacing
        // and invalidate the layout as a side effect
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize)
        this.setLineSpacing(this.spacingAdd, this.spacingMult)

        // Notify the listener if registered
        if (this.textResizeCallback != null) {
            // Sizes are passed in sp: 36 px at scaledDensity 2 is 18 sp, which also sets the last
            // flag.
            this.textResizeCallback!!.onTextResize(
                this, pixelsToSp(oldTextSize),
                pixelsToSp(targetTextSize),
                pixelsToSp(targetTextSize) <= MIN_TEXT_SIZE
            )
        }

        // Reset force resize flag
        this.needsResize = false
    }

    private fun pixelsToSp(px: Float): Float {
        val scaledDensity = resources.displayMetrics.scaledDensity
        return px / scaledDensity
    }

    /**
     * Only this one-argument form updates the base size. resizeText uses the two-argument form, so
     * shrinking never changes currentTextSize.
     */
    override fun setTextSize(size: Float) {
        super.setTextSize(size)

        this.currentTextSize = super.getTextSize()
    }

    /**
     * Stored so resizeText measures with the same spacing the view renders.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)

        this.spacingMult = mult
        this.spacingAdd = add
    }

    /**
    * Register listener to receive resize notifications
    */
    fun setOnResizeCallback(callback: OnTextResizeCallback) {
        this.textResizeCallback = callback
    }

    //################################################################################################
    //################################################################################################

    /**
     * Función encargada de obtener los atributos
     * que se asignaron desde el XML y configurarlos
     * en el componente actual.
     */

    private fun validateAttrs(context: Context, attrs: AttributeSet) {
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.VCFTextView
        )

        this.asButton = array.getBoolean(R.styleable.VCFTextView_asButton, true)
        this.hasCustomBackground = array.getBoolean(
            R.styleable.VCFTextView_hasCustomBackground,
            true
        )
        this.backgroundColorRes =
            array.getColor(
                R.styleable.VCFTextView_backgroundColor,
                ContextCompat.getColor(context, R.color.transparent)
            )
        this.borderColor =
            array.getColor(
                R.styleable.VCFTextView_borderColor,
                ContextCompat.getColor(context, R.color.transparent)
            )
        // The disabled colors default to the enabled ones, so disabling changes nothing unless
        // these attributes are given.
        this.disabledBackgroundColor =
            array.getColor(
                R.styleable.VCFTextView_disabledBackgroundColor,
                this.backgroundColorRes
            )
        this.disabledBorderColor =
            array.getColor(R.styleable.VCFTextView_disabledBorderColor, this.borderColor)
        this.pressedColorResource =
            array.getColor(
                R.styleable.VCFTextView_pressedColor,
                ContextCompat.getColor(context, R.color.black_10)
            )

        this.borderWidth =
            array.getDimensionPixelSize(R.styleable.VCFTextView_borderWidth, 0)
        // A radius of 0 is replaced with the width in onSizeChanged.
        this.cornerRadius = array.getDimensionPixelSize(
            R.styleable.VCFTextView_cornerRadius, 0
        ).toFloat()

        this.isResizable = array.getBoolean(R.styleable.VCFTextView_resizable, false)

        this.willRotate = array.getBoolean(R.styleable.VCFTextView_willRotate, false)

        // Rotation implies resizing, because the bitmap is only created in the resizable branch of
        // onSizeChanged.
        if(this.willRotate)
            this.isResizable = true

        val text = array.getText(R.styleable.VCFTextView_i18nText)
        val code = if (text != null) "${text}" else ""

        // i18nText is a key used to translate the current text; when it is missing or empty, the
        // text is left as it is.
        if (!TextUtils.isEmpty(code)) {
            super.setText(TPI18nManager.getI18nInstance(context).translate(super.getText().toString(), code))
        }

        array.recycle()
    }

    companion object {
        //################################################################################################
        //################################################################################################

        private const val MIN_TEXT_SIZE = 18F
        private const val ELLIPSIS = "..."
    }
}
