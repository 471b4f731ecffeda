/*
 * A banner view that gives itself a fixed background and 8dp of top and bottom padding when
 * created. It then replaces its icon if the nextMatchIcon XML attribute names a drawable.
 */
package es.dravafen.android.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.R
import es.dravafen.android.databinding.ViewGoToNextMatchBinding
import es.dravafen.android.utils.tools.ExtensionUtils.convertDpToPixelInt

class VCFGoToNextMatchView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewGoToNextMatchBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(R.drawable.background_go_to_next_match_view)

        setPadding(0, 8.convertDpToPixelInt(), 0, 8.convertDpToPixelInt())

        validateAttrs(context, attrs)
    }

    private fun validateAttrs(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCFGoToNextMatchView)

        // -1 marks a missing attribute, so only a real resource id replaces the layout's default
        // icon. The typed array can be recycled before use because the id has already been read.
        val leftDrawable = typedArray.getResourceId(R.styleable.VCFGoToNextMatchView_nextMatchIcon, -1)

        typedArray.recycle()

        if (leftDrawable != -1) binding.nextMatchIcon.setImageResource(leftDrawable)
    }
}
