/*
 * An EditText that shows a clear icon at its right edge while it is focused, holds text and shows
 * no error, and puts an error icon in that same slot when setError gets both text and an icon. On
 * attach it registers itself as its own touch, focus and text listener, and it removes them on
 * detach. Listeners set from outside are only stored and are called after its own handling. A tap
 * in the right-edge strip clears the text, or, while an error icon shows, passes the error to an
 * OnErrorClickListener.
 */
package cr.legend.base.framework.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cr.legend.base.framework.StyleableIds;

import utils.DrawableUtils;

import pt.thingpink.viewsminimal.BaseEditText;

/**
 * extended EditText with auto show/hide cleanable icon
 */
public class CleanableEditText extends BaseEditText implements View.OnTouchListener,
        View.OnFocusChangeListener,
        TextWatcher {

    /**
     * Alpha range animated on the clear icon, from 0 (transparent) to 255 (opaque).
     */
    private static final int ALPHA_MIN_VALUE = 0;
    private static final int ALPHA_MAX_VALUE = 255;

    /**
     * When true, any text change clears a shown error.
     */
    private boolean isToCleanError;
    private Drawable mClearTextIcon;
    private OnFocusChangeListener mOnFocusChangeListener;
    private OnErrorClickListener mOnErrorClickListener;
    private OnTouchListener mOnTouchListener;

    /**
     * Error text shown through the right-hand icon. getError returns this field, and it stays null
     * for errors set without an icon.
     */
    private CharSequence mError;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, StyleableIds.CleanableEditText, defStyleAttr, 0);
        init(context, attributes);
        // init has read every attribute it needs, so the TypedArray can be recycled; it must not
        // be used after this.
        attributes.recycle();
    }

    private void init(Context context, TypedArray attr) {
        isToCleanError = attr.getBoolean(StyleableIds.CleanableEditText_cleanError, false);
        mClearTextIcon = ContextCompat.getDrawable(context, attr.getResourceId(StyleableIds.CleanableEditText_clearIcon,
                android.R.drawable.ic_menu_close_clear_cancel));
        // -1 marks that no tint color was given; the icon is tinted only otherwise.
        int color = attr.getColor(StyleableIds.CleanableEditText_clearIconColor, -1);
        if (color != -1) {
            mClearTextIcon = DrawableUtils.tint(mClearTextIcon, color);
        }
        // Bounds are needed because setCompoundDrawables, used for the right slot, draws a
        // drawable at its existing bounds.
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicWidth(), mClearTextIcon.getIntrinsicHeight());
        int padding = attr.getDimensionPixelSize(StyleableIds.CleanableEditText_drawablePadding, 0);
        setCompoundDrawablePadding(padding);
    }

    private boolean hasError() {
        return !TextUtils.isEmpty(getError());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts hidden. Later checks compare against the drawable's own visibility flag.
        setClearIconVisible(false);
        // Calls super so the widget registers itself; the overrides below only store listeners set
        // from outside.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.setOnTouchListener(null);
        super.setOnFocusChangeListener(null);
        removeTextChangedListener(this);
    }

    private void setAnimatedClearIconVisibility(final boolean visible) {
        // Only animate when the icon's visibility actually changes.
        if (mClearTextIcon != null && visible != mClearTextIcon.isVisible()) {
            // Animates the drawable's alpha from 0 to 255 or from 255 to 0, over the platform's
            // short animation time.
            final ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            objectAnimator.setPropertyName("alpha");
            objectAnimator.setTarget(mClearTextIcon);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When showing, the icon goes into the slot at the start so the fade-in is
                    // seen; when hiding, it is removed only after the fade-out ends.
                    if (visible) {
                        updateClearIcon(true);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!visible) {
                        updateClearIcon(false);
                    }
                    animation.removeListener(this);
                    animation.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });


            if (visible) {
                objectAnimator.setIntValues(ALPHA_MIN_VALUE, ALPHA_MAX_VALUE);
            } else {
                objectAnimator.setIntValues(ALPHA_MAX_VALUE, ALPHA_MIN_VALUE);
            }
            objectAnimator.start();
        }
    }

    private void setClearIconVisible(boolean visible) {
        // Must run before the next line, because the animation compares the requested state with
        // the current visibility flag, which the next line then overwrites.
        setAnimatedClearIconVisibility(visible);
        mClearTextIcon.setVisible(visible, false);
    }

    private void setCompoundDrawableRight(Drawable drawable) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only index 2, the right one.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3]);
    }

    private void updateClearIcon(boolean visible) {
        setCompoundDrawableRight(visible ? mClearTextIcon : null);
    }

    @Override
    public CharSequence getError() {
        return mError;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icon shows only when the field is focused, has no error and is not empty; the
        // outside listener still gets every focus change.
        setClearIconVisible(hasFocus && TextUtils.isEmpty(getError()) && getText().length() > 0);
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With cleanError set, typing removes the error first, so the clear icon check below can
        // pass in the same edit.
        if (isToCleanError && hasError()) {
            setError(null);
        }
        if (isFocused() && !hasError()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        // Hit strip is as wide as the icon plus the right padding. For example, with width 400,
        // padding 16 and icon 48, any x above 336 counts. Only ACTION_UP is tested, and such an
        // event is always consumed.
        if (x > getWidth() - getPaddingRight() - mClearTextIcon.getIntrinsicWidth() && motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (TextUtils.isEmpty(getError()) && mClearTextIcon.isVisible()) {
                setText(null);
            } else if (!TextUtils.isEmpty(getError()) && mOnErrorClickListener != null) {
                mOnErrorClickListener.onErrorClickListener(getError());
            }
            return true;
        }
        // Other events go to the outside touch listener; with none set, false lets EditText handle
        // them as usual.
        return mOnTouchListener != null && mOnTouchListener.onTouch(view, motionEvent);
    }

    @Override
    public void setError(CharSequence error, Drawable icon) {
        // An empty error or a missing icon falls back to the platform error display and clears the
        // stored error; the right slot is emptied only if an error icon had been shown.
        if (TextUtils.isEmpty(error) || icon == null) {
            if (mError != null) {
                setCompoundDrawableRight(null);
            }
            mError = null;
            super.setError(error, icon);
        } else {
            // Hides the clear icon's flag without animation, then places the error icon, bounded
            // to its own size, in the right slot.
            mClearTextIcon.setVisible(false, false);
            setCompoundDrawableRight(null);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            setCompoundDrawableRight(icon);
            mError = error;
        }
    }

    public void setOnErrorClickListener(OnErrorClickListener errorClickListener) {
        mOnErrorClickListener = errorClickListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Only stores the listener, so the widget stays the registered focus listener and forwards
        // each change to it.
        mOnFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    public interface OnErrorClickListener {
        void onErrorClickListener(CharSequence error);
    }
}
