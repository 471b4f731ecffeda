package pt.thingpink.viewsminimal;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cr.legend.internal.localization.i18n.TPI18n;

/**
 * Stand-in for ThingPink's views library (pt.thingpink.viewsminimal, not served by the registry): a TextView
 * that takes its font from assets/fonts/ (TypefaceLoader) and its text from the i18n dictionary.
 */
public class TPFontableTextView extends AppCompatTextView {

    public TPFontableTextView(Context context) {
        super(context);
    }

    public TPFontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the dictionary's value for i18nKey, or text when the key is empty or has no value. */
    public void setI18nText(String text, String i18nKey) {
        setText(i18nKey == null || i18nKey.isEmpty() ? text : TPI18n.obtain(getContext()).lookupString(text, i18nKey));
    }

    public void setTextWithFont(CharSequence text, String fontName) {
        setText(text);
        setTypeface(TypefaceLoader.getFont(getContext(), fontName));
    }
}
