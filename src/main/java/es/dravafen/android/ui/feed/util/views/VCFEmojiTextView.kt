/*
 * An EmojiTextView that reads two custom attributes at construction. A text value is passed,
 * together with the current text, to a lookup through TPI18nManager, and a font resource is
 * applied as the typeface.
 */
package es.dravafen.android.ui.feed.util.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.widget.EmojiTextView
import es.dravafen.android.R
import es.dravafen.android.utils.TPI18nManager

class VCFEmojiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EmojiTextView(context, attrs, defStyleAttr) {
    init {
        validateAttrs(context, attrs)
    }

    @SuppressLint("WrongConstant")
    private fun validateAttrs(context: Context?, attrs: AttributeSet?) {
        if (context == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCFEmojiTextView)
        // A missing text attribute becomes an empty string, which skips the lookup below.
        val previousText = typedArray.getText(R.styleable.VCFEmojiTextView_text)?.toString() ?: ""
        val fontResId =
                typedArray.getResourceId(R.styleable.VCFEmojiTextView_font, R.font.roboto_regular)
        val assetsFontPath = previousText
        if (!assetsFontPath.isBlank()) {
            text = TPI18nManager.getI18nInstance(context).lookupString(text.toString(), previousText)
        }
        typeface = ResourcesCompat.getFont(context, fontResId)
        // The typed array is recycled only after both attributes have been read.
        typedArray.recycle()
    }
}
