/*
 * A frame that swaps a text label, or an optional centered image, for a progress spinner while
 * loading. The constructor reads styled attributes, builds a TPFontableTextView and a hidden
 * ProgressBar, plus an ImageView when a center drawable is given, and adds them as children. After
 * the first layout the spinner is sized to the label's measured size, so swapping the two keeps
 * the frame's size. showLoading and hideLoading switch visibility and run one shared transition
 * animation on whichever view appears.
 */
package cr.legend.base.framework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cr.legend.base.framework.AttrResourceIds;
import cr.legend.base.framework.ResourceIdGroup;
import cr.legend.base.framework.StyleableIds;

import java.util.Random;

import util.VersionUtils;

import pt.thingpink.viewsminimal.TPFontableTextView;

public class LoadingTextView extends FrameLayout {

    private static final String TAG = "LoadingTextView";
    /**
     * Values of the transition attribute; any value other than 1 uses the slide animation.
     */
    private static final int SLIDE_TRANSITION = 0;
    private static final int ZOOM_TRANSITION = 1;
    /**
     * Fallback text size, used as pixels because it is read with getDimensionPixelSize and applied
     * with COMPLEX_UNIT_PX.
     */
    private static final int DEFAULT_TEXT_SIZE = 28;

    /**
     * One Animation shared by the spinner, label and image; it is canceled on detach.
     */
    private Animation mTransitionAnimation;
    private TPFontableTextView mTPFontable;
    private ProgressBar mProgressWheel;
    private ImageView mCenterDrawable;
    private Context mContext;
    /**
     * Kept so the ProgressBar is built from the same attribute set as this layout.
     */
    private AttributeSet attrs;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.attrs = attrs;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.LoadingTextView, 0, 0);
        init(typedArray);
        typedArray.recycle();
    }

    private void init(final TypedArray typedArray) {
        final String text = typedArray.getString(StyleableIds.LoadingTextView_text);
        final int gravity = typedArray.getInt(StyleableIds.LoadingTextView_gravity, Gravity.CENTER);
        Typeface typeface;
        String fontName = typedArray.getString(StyleableIds.LoadingTextView_fontName);

        final Boolean allCaps = typedArray.getBoolean(StyleableIds.LoadingTextView_allCaps, false);
        final int textSize = typedArray.getDimensionPixelSize(StyleableIds.LoadingTextView_textSize, DEFAULT_TEXT_SIZE);
        final ColorStateList textColor = typedArray.getColorStateList(StyleableIds.LoadingTextView_textColor);
        int compoundDrawablePadding = typedArray.getDimensionPixelSize(StyleableIds.LoadingTextView_drawablePadding, 0);
        // Start and end drawables take priority; left and right are used only when start or end is
        // absent.
        Drawable mCompoundDrawableStart = typedArray.getDrawable(StyleableIds.LoadingTextView_drawableStart);
        Drawable mCompoundDrawableStartTextDirectionFallback = typedArray.getDrawable(StyleableIds.LoadingTextView_drawableLeft);
        Drawable mCompoundDrawableEnd = typedArray.getDrawable(StyleableIds.LoadingTextView_drawableEnd);
        Drawable mCompoundDrawableEndTextDirectionFallback = typedArray.getDrawable(StyleableIds.LoadingTextView_drawableRight);
        float paddingTop = typedArray.getDimension(StyleableIds.LoadingTextView_textPaddingTop, 0);
        float paddingBottom = typedArray.getDimension(StyleableIds.LoadingTextView_textPaddingBottom, 0);

        int progressWheelTint = typedArray.getColor(StyleableIds.LoadingTextView_progressWheelTint, ContextCompat.getColor(mContext, ResourceIdGroup.defaultProgressWheelTint));
        final int transition = typedArray.getInt(StyleableIds.LoadingTextView_transition, SLIDE_TRANSITION);
        // -1 means no center image is created.
        final int centerDrawable = typedArray.getResourceId(StyleableIds.LoadingTextView_centerDrawable, -1);

        if (transition == ZOOM_TRANSITION) {
            // Any context type can load the animation here.
            mTransitionAnimation = AnimationUtils.loadAnimation(mContext, AttrResourceIds.zoomTransition);
        } else {
            mTransitionAnimation = AnimationUtils.loadAnimation(mContext, AttrResourceIds.slideTransition);
        }

        // Asset fonts are not loaded in the layout editor. A font file that fails to load leaves
        // the default typeface.
        if (!isInEditMode()) {
            final String fontFile = typedArray.getString(StyleableIds.LoadingTextView_fontFile);
            if (!TextUtils.isEmpty(fontFile)) {
                try {
                    // Font files are looked up under the assets/fonts/ folder.
                    typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontFile);
                } catch (RuntimeException e) {
                    typeface = null;
                }
            } else {
                typeface = null;
            }
        } else {
            typeface = null;
        }

        mTPFontable = new TPFontableTextView(mContext);
        // Built with this layout's attributes, so attributes from the XML tag also reach the
        // spinner.
        mProgressWheel = new ProgressBar(mContext, attrs);
        // Gives the spinner an id made of this view's id plus a random offset.
        mProgressWheel.setId(getId() + new Random().nextInt());

        // SRC_ATOP tints the spinner's drawable with the tint color while keeping its alpha.
        mProgressWheel.getIndeterminateDrawable().setColorFilter(progressWheelTint, android.graphics.PorterDuff.Mode.SRC_ATOP);
        mProgressWheel.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        mProgressWheel.setVisibility(View.GONE);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
        mTPFontable.setLayoutParams(layoutParams);
        mTPFontable.setGravity(gravity);
        // Drops the frame's vertical padding; vertical space comes from the label's textPaddingTop
        // and textPaddingBottom.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        mTPFontable.setAllCaps(allCaps);
        mTPFontable.setPadding(0, (int) paddingTop, 0, (int) paddingBottom);

        if (!TextUtils.isEmpty(fontName)) {
            mTPFontable.setTextWithFont(text, fontName);
        } else {
            mTPFontable.setText(text);
        }

        mTPFontable.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTPFontable.setTextColor(textColor);
        mTPFontable.setCompoundDrawablePadding(compoundDrawablePadding);
        if (typeface != null) {
            mTPFontable.setTypeface(typeface);
        }
        if (mCompoundDrawableStart != null) {
            mTPFontable.setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawableStart, null, null, null);
        } else if (mCompoundDrawableStartTextDirectionFallback != null) {
            mTPFontable.setCompoundDrawablesWithIntrinsicBounds(mCompoundDrawableStartTextDirectionFallback, null, null, null);
        }

        if (mCompoundDrawableEnd != null) {
            // Passes the start drawable already at index 0 again, because this call replaces all
            // four slots.
            mTPFontable.setCompoundDrawablesWithIntrinsicBounds(mTPFontable.getCompoundDrawables()[0], null, mCompoundDrawableEnd, null);
        } else if (mCompoundDrawableEndTextDirectionFallback != null) {
            mTPFontable.setCompoundDrawablesWithIntrinsicBounds(mTPFontable.getCompoundDrawables()[0], null, mCompoundDrawableEndTextDirectionFallback, null);
        }

        if (centerDrawable != -1) {
            setCenterDrawable(centerDrawable);
        }
        // Added after the center image, if any, so the label and spinner draw above it.
        addView(mTPFontable);
        addView(mProgressWheel);
    }

    private void setCenterDrawable(int drawable) {
        mCenterDrawable = new ImageView(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mCenterDrawable.setLayoutParams(params);

        mCenterDrawable.setImageResource(drawable);
        addView(mCenterDrawable);
    }

    /**
     * Reset the Progress Wheel layout params
     */
    public void resetProgressWheelParams() {
        setProgressWheelParams();
    }

    private void setProgressWheelParams() {
        // The spinner takes the label's measured size, which is 0 by 0 before the first layout.
        // Vertical padding is half the label's top padding on each side; for example, a top
        // padding of 20 gives 10 above and 10 below.
        mProgressWheel.setLayoutParams(new LayoutParams(mTPFontable.getMeasuredWidth(), mTPFontable.getMeasuredHeight()));
        mProgressWheel.setPadding(0, mTPFontable.getPaddingTop() / 2, 0, mTPFontable.getPaddingTop() / 2);
    }

    public void hideLoading() {
        if (mProgressWheel != null) {
            // With a center image, the image is what alternates with the spinner, and the label
            // keeps its current visibility.
            if (mCenterDrawable != null) {
                mCenterDrawable.setVisibility(View.VISIBLE);
                mCenterDrawable.startAnimation(mTransitionAnimation);
            } else {
                mTPFontable.setVisibility(View.VISIBLE);
                mTPFontable.startAnimation(mTransitionAnimation);
            }
            mProgressWheel.clearAnimation();
            mProgressWheel.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return mProgressWheel != null && mProgressWheel.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTransitionAnimation != null) {
            mTransitionAnimation.cancel();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The label and spinner added in init already count as two children when this runs.
        if (getChildCount() < 2) {
            throw new IllegalArgumentException("Root layout must have two childs!");
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (VersionUtils.isJellyBeanOrAbove()) {
                    // Removes itself on the first layout so the spinner is sized once; later size
                    // changes need resetProgressWheelParams.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                setProgressWheelParams();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to every child, including the spinner and the center image.
        for (int i = 0; i < getChildCount(); i++) {
            final View view = getChildAt(i);
            view.setEnabled(enabled);
        }
    }

    public void setText(CharSequence text) {
        // Changes only the label; the center image is left as it is.
        mTPFontable.setText(text);
    }

    public void setTextColor(ColorStateList color) {
        mTPFontable.setTextColor(color);
    }

    public void showLoading() {
        if (mProgressWheel != null) {
            // If the spinner has no measured height yet, it is sized from the label now.
            if (mProgressWheel.getMeasuredHeight() <= 0) {
                setProgressWheelParams();
            }
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.startAnimation(mTransitionAnimation);
            if (mCenterDrawable != null) {
                mCenterDrawable.clearAnimation();
                mCenterDrawable.setVisibility(View.GONE);
            } else {
                mTPFontable.clearAnimation();
                // INVISIBLE rather than GONE, so the label keeps its space and the frame does not
                // shrink while the spinner shows.
                mTPFontable.setVisibility(View.INVISIBLE);
            }
        }
    }
}
