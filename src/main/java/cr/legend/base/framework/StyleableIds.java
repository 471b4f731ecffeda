/*
 * Exposes the styleable attribute arrays and their index constants for the CleanableEditText and
 * LoadingTextView widgets, copied from the app's R.styleable. A widget passes an int[] to
 * obtainStyledAttributes and then reads each attribute from the returned TypedArray at the
 * matching index constant. An array and its indexes must therefore come from the same styleable.
 */
package cr.legend.base.framework;

import es.dravafen.android.R;

/**
 * Styleable attributes of the framework's widgets (CleanableEditText, LoadingTextView).
 */
public final class StyleableIds {
    /**
     * Attribute set for CleanableEditText; the four CleanableEditText_ constants below are
     * positions inside this array, not attribute resource ids, and they are valid only against a
     * TypedArray obtained with it.
     */
    public static final int[] CleanableEditText = R.styleable.CleanableEditText;
    public static final int CleanableEditText_cleanError = R.styleable.CleanableEditText_cleanError;
    public static final int CleanableEditText_clearIcon = R.styleable.CleanableEditText_clearIcon;
    public static final int CleanableEditText_clearIconColor = R.styleable.CleanableEditText_clearIconColor;
    public static final int CleanableEditText_drawablePadding = R.styleable.CleanableEditText_drawablePadding;
    /**
     * Attribute set for LoadingTextView; each LoadingTextView_ constant indexes a TypedArray
     * obtained with this array, and reading one against another styleable's TypedArray returns an
     * unrelated attribute.
     */
    public static final int[] LoadingTextView = R.styleable.LoadingTextView;
    public static final int LoadingTextView_allCaps = R.styleable.LoadingTextView_allCaps;
    public static final int LoadingTextView_centerDrawable = R.styleable.LoadingTextView_centerDrawable;
    public static final int LoadingTextView_drawableEnd = R.styleable.LoadingTextView_drawableEnd;
    public static final int LoadingTextView_drawableLeft = R.styleable.LoadingTextView_drawableLeft;
    public static final int LoadingTextView_drawablePadding = R.styleable.LoadingTextView_drawablePadding;
    public static final int LoadingTextView_drawableRight = R.styleable.LoadingTextView_drawableRight;
    public static final int LoadingTextView_drawableStart = R.styleable.LoadingTextView_drawableStart;
    public static final int LoadingTextView_fontFile = R.styleable.LoadingTextView_fontFile;
    public static final int LoadingTextView_fontName = R.styleable.LoadingTextView_fontName;
    public static final int LoadingTextView_gravity = R.styleable.LoadingTextView_gravity;
    public static final int LoadingTextView_progressWheelTint = R.styleable.LoadingTextView_progressWheelTint;
    public static final int LoadingTextView_text = R.styleable.LoadingTextView_text;
    public static final int LoadingTextView_textColor = R.styleable.LoadingTextView_textColor;
    public static final int LoadingTextView_textPaddingBottom = R.styleable.LoadingTextView_textPaddingBottom;
    public static final int LoadingTextView_textPaddingTop = R.styleable.LoadingTextView_textPaddingTop;
    public static final int LoadingTextView_textSize = R.styleable.LoadingTextView_textSize;
    public static final int LoadingTextView_transition = R.styleable.LoadingTextView_transition;

    /**
     * Private, so the holder is never instantiated.
     */
    private StyleableIds() {
    }
}
