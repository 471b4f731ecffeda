/*
 * An EmojiTextView that, when inflated from XML, reads two styled attributes. An i18nText key
 * replaces the text through TPI18nManager. A font family becomes the typeface, with roboto_regular
 * as the default. The code-only constructor skips both, so a view built that way keeps the
 * inherited typeface.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.emoji.widget.EmojiTextView
import es.dravafen.android.feed.R
import es.dravafen.android.util.TPI18nManager

class VCFEmojiTextView : EmojiTextView {
    constructor(context: Context) : super(context)

    private fun validateAttrs(context: Context?, attrs: AttributeSet?) {
        if (context != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.VCFEmojiTextView)
            // A missing attribute becomes an empty string, which skips the lookup below.
            val i18nText = attributes.getText(R.styleable.VCFEmojiTextView_i18nText)?.toString() ?: ""
            val fontFamily = attributes.getResourceId(R.styleable.VCFEmojiTextView_android_fontFamily, R.font.roboto_regular)
            if (!TextUtils.isEmpty(i18nText)) {
                // The text already set from XML is passed to lookupString together with the key.
                text = TPI18nManager.getI18nInstance(context).lookupString(text.toString(), i18nText)
            }
            typeface = ResourcesCompat.getFont(context, fontFamily)
            // The TypedArray is recycled only after both values have been read from it.
            attributes.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        validateAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        validateAttrs(context, attrs)
    }
}
