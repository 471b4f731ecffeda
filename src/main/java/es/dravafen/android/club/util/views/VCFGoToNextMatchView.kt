/*
 * Compound view that inflates view_go_to_next_match into itself and, when the nextMatchIcon XML
 * attribute names a drawable, shows that drawable in the nextMatchIcon image. The constructors
 * that take attributes read them before inflating, so the resource id is already set when setupUI
 * applies it.
 */
package es.dravafen.android.club.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.club.R

class VCFGoToNextMatchView : ConstraintLayout {
    /**
     * -1 means no icon attribute was given, and the image from the layout is left as it is.
     */
    private var imageResource = -1
    private lateinit var nextMatchIcon: ImageView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        validateAttrs(context, attrs)
        setupUI()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        validateAttrs(context, attrs)
        setupUI()
    }

    private fun setupUI() {
        View.inflate(context, R.layout.view_go_to_next_match, this)
        nextMatchIcon = findViewById(R.id.nextMatchIcon)
        if (imageResource != -1) nextMatchIcon.setImageResource(imageResource)
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.VCFGoToNextMatchView).run {
            imageResource =
                getResourceId(R.styleable.VCFGoToNextMatchView_nextMatchIcon, -1)
            // The TypedArray goes back to the shared pool here and must not be read after this
            // call.
            recycle()
        }
    }
}
