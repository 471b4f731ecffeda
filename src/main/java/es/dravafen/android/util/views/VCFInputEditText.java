/*
 * Builds a text field from a vertical LinearLayout: a FrameLayout stacks a thin bottom-line
 * gradient strip, a rounded gradient "selected" shape and an inflated TextInputLayout, with a
 * label underneath. The AttributeSet constructors read XML attributes in validateAttrs, then
 * setupUi builds and configures the views, so those fields must be filled first. Focus changes on
 * the inner edit text swap between the strip and the rounded shape, unless an error is shown.
 * setError recolours the strip and the right icon and puts the message in the bottom label.
 * onMeasure and a posted runnable size the strip and the shape from measured heights.
 */
package es.dravafen.android.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cr.legend.internal.localization.i18n.TPI18n;

import androidx.core.content.ContextCompat;

import es.dravafen.android.R;
import es.dravafen.android.util.views.flowinggradient.FlowingGradientClass;

import pt.thingpink.viewsminimal.FontManager;
import pt.thingpink.viewsminimal.TPFontableTextView;

/**
 * Only the constructors that take an AttributeSet build the child views; with the Context-only
 * constructor mEditText stays null, which the null checks in the public setters allow for.
 */
public class VCFInputEditText extends LinearLayout {

    /**
     * Overwritten in validateAttrs, where an absent hasLeftPadding attribute reads as true.
     */
    private boolean mHasLeftPadding = false;

    private FrameLayout mTopContainer;

    /**
     * Strip drawn below the input: mBottomMargin pixels tall and pushed down past the input's
     * height, so it shows as an underline while unfocused or in error.
     */
    private FrameLayout mBackContainer;
    /**
     * A start and end colour of 0 count as unset, so no strip gradient is made in addViews;
     * gradients use them as start, end, start.
     */
    private int mBackViewColorStart;
    private int mBackViewColorEnd;

    /**
     * Rounded gradient shape shown only while focused and not in error; starts GONE.
     */
    private FrameLayout mBackContainerSelected;
    private int mBackViewSelectedColorStart;
    private int mBackViewSelectedColorEnd;

    /**
     * Solid colour for a rounded background behind the TextInputLayout; 0 leaves the inflated
     * background as it is.
     */
    private int mViewBackground;

    private TextInputLayout mInputLayout;
    private TextInputEditText mEditText;
    /**
     * Caller's focus listener, kept here and called from the edit text's own focus listener set in
     * setupUi.
     */
    private View.OnFocusChangeListener mFocusChanged;

    private TPFontableTextView mBottomLabel;
    private String mBottomLabelText;
    private float mBottomLabelTextSize;
    private int mBottomLabelTextColor;
    private String mBottomLabelFont;
    private VCFIconListener mCallback;

    /**
     * Both the strip's thickness and its extra downward offset; defaults to 2 px.
     */
    private int mBottomMargin;
    /**
     * Both this and mInputType use -1 for "attribute absent", so setupUi leaves the edit text's
     * own value.
     */
    private int mImeOption;
    private int mInputType;
    /**
     * Values of 0 or less add no length filter.
     */
    private int mMaxCharacters;
    private int mCornerRadius;
    /**
     * A positive value fixes the selected shape's height and anchors it to the bottom; 0 makes it
     * follow the input's height.
     */
    private int mSelectedContainerHeight;

    /**
     * Loaded from resources rather than attributes; the end colour also tints the error icon and
     * the error label text.
     */
    private int mErrorStartColor;
    private int mErrorEndColor;

    private String mFont;
    private String mHintFont;
    private String mHint;
    private String mI18nKeyHint;
    private String mI18nKeyText;
    private String mI18nBottomLabel;
    private String mText;
    /**
     * Read by the focus handler, the icon tinting and the right-padding choice, so it must be
     * updated before those run.
     */
    private boolean hasError = false;
    private Drawable mRightIcon;
    private int mRightIconColor;

    public interface VCFIconListener {
        void onIconClicked();
    }

    public VCFInputEditText(Context context) {
        super(context);
    }

    public VCFInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        validateAttrs(context, attrs);
        setupUi(context);

    }

    public VCFInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        validateAttrs(context, attrs);
        setupUi(context);
    }

    /**
     * Children are added in drawing order: the strip, then the selected shape, then the input
     * layout on top. Turning off clipping lets the strip show below the container's bounds.
     */
    private void addViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout.LayoutParams layoutParams;

        this.setClipChildren(false);

        mTopContainer = new FrameLayout(context);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTopContainer.setLayoutParams(layoutParams);
        mTopContainer.setClipChildren(false);

        mBackContainer = new FrameLayout(context);
        mBackContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mBackContainerSelected = new FrameLayout(context);
        // A fixed height gets bottom gravity so the shape sits under the input; otherwise it fills
        // the container.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, mSelectedContainerHeight <= 0 ? LayoutParams.MATCH_PARENT : mSelectedContainerHeight);

        if (mSelectedContainerHeight > 0) {
            frameLayoutParams.gravity = Gravity.BOTTOM;
        }

        mBackContainerSelected.setLayoutParams(frameLayoutParams);
        mBackContainerSelected.setVisibility(GONE);

        // Both colours must be non-zero, so a fully transparent colour (value 0) counts as unset.
        if (mBackViewColorStart != 0 && mBackViewColorEnd != 0) {
            Drawable background = createGradientBottomLineBackground(new int[]{mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart});
            mBackContainer.setBackground(background);
        }
        if (mBackViewSelectedColorStart != 0 && mBackViewSelectedColorEnd != 0) {
            Drawable background = createGradientCornerBackground(mCornerRadius, new int[]{mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart});
            mBackContainerSelected.setBackground(background);
        }

        // Inflated without attaching so it can be added after both background containers and draw
        // above them.
        View mainLayout = inflater.inflate(R.layout.common_input_text_layout, mTopContainer, false);

        mInputLayout = mainLayout.findViewById(R.id.textInputLayout);
        mEditText = mainLayout.findViewById(R.id.textInputEditText);

        if (mViewBackground != 0) {
            Drawable background = createSolidCornerBackground(mCornerRadius, mViewBackground);
            mInputLayout.setBackground(background);
        }

        mBottomLabel = new TPFontableTextView(context);
        mBottomLabel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText.setText(mText);
        mInputLayout.setHint(mHint);
        // Removes the edit text's own background so the container shapes underneath show through.
        mEditText.setBackgroundResource(0);

        // Only the left padding is cleared; the top, right and bottom padding of the layout stay
        // as they were.
        if (!mHasLeftPadding) {
            mInputLayout.setPadding(0, mInputLayout.getPaddingTop(), mInputLayout.getPaddingRight(), mInputLayout.getPaddingBottom());
        }

        mTopContainer.addView(mBackContainer);
        mTopContainer.addView(mBackContainerSelected);
        mTopContainer.addView(mainLayout);
        addView(mTopContainer);
        addView(mBottomLabel);
    }

    public void addTextChangeListener(TextWatcher textChangeListener) {
        if (mEditText != null) {
            mEditText.addTextChangedListener(textChangeListener);
        }
    }

    /**
     * The span covers the whole string, from index 0 to its length.
     */
    private SpannableString createColorString(String startString, int color) {
        SpannableString spannableString = new SpannableString(startString);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundSpan, 0, startString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Horizontal gradient with square corners; given start, end, start, the colour peaks at the
     * end colour in the middle and fades back at both edges.
     */
    private Drawable createGradientBottomLineBackground(int[] gradientColors) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        background.setColors(gradientColors);

        return background;
    }

    /**
     * Eight radii give each of the four corners the same x and y radius.
     */
    private Drawable createGradientCornerBackground(float cornerRadius, int[] gradientColors) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        background.setColors(gradientColors);
        background.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});

        return background;
    }

    private Drawable createSolidCornerBackground(float cornerRadius, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        background.setColor(color);

        return background;
    }

    public boolean getError() {
        return hasError;
    }

    /**
     * Only a password-type field that is in error gets the wider default_padding on the right;
     * every other case gets the minimum padding.
     */
    private int getEditTextPaddingRight(EditText editText) {
        if (isPasswordInputType(editText) && hasError) {
            return getResources().getDimensionPixelSize(R.dimen.default_padding);
        } else {
            return getResources().getDimensionPixelSize(R.dimen.text_input_layout_min_padding_right);
        }
    }

    public TextInputEditText getInputEditText() {
        return mEditText;
    }

    public Editable getText() {
        if (mEditText != null) {
            return mEditText.getText();
        }

        return null;
    }

    /**
     * The result shows the first drawable until a transition to the second is started.
     */
    private static TransitionDrawable getTransitionDrawable(Drawable from, Drawable to) {
        TransitionDrawable td;
        Drawable[] drawables;

        drawables = new Drawable[2];
        drawables[0] = from;
        drawables[1] = to;

        td = new TransitionDrawable(drawables);

        return td;
    }

    /**
     * Text fields with a password, visible-password or web-password variation count as password
     * fields.
     */
    private boolean isPasswordInputType(EditText editText) {
        if (editText == null)
            return false;
        int type = editText.getInputType();
        // For example, TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD matches, but
        // TYPE_CLASS_NUMBER | TYPE_NUMBER_VARIATION_PASSWORD does not, because the class check
        // fails first.
        int variation = type & InputType.TYPE_MASK_VARIATION;
        return (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    /**
     * While an error is shown, focus changes do nothing, so the error strip and icon stay.
     * Otherwise gaining focus shows the rounded selected gradient and losing it shows the
     * underline. The right icon is then re-tinted because its tint depends on focus.
     */
    private void onFocusChanged(boolean hasFocus) {
        if (!hasError) {
            int[] colors;
            if (hasFocus) {
                colors = new int[]{mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart};
                performShapeTransition(colors, true);
            } else {
                colors = new int[]{mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart};
                performShapeTransition(colors, false);
            }
            setCompoundDrawableRight(mRightIcon);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posted so it runs after a layout pass, when the top container's height is known. With a
        // height of 120 px and mBottomMargin of 2, the strip becomes 2 px tall with a top margin
        // of 122.
        post(new Runnable() {
            @Override
            public void run() {
                int topContainerH = mTopContainer.getHeight();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackContainer.getLayoutParams();
                layoutParams.height = mBottomMargin;
                layoutParams.topMargin = (topContainerH + mBottomMargin);
                mBackContainer.setLayoutParams(layoutParams);


                layoutParams = (FrameLayout.LayoutParams) mBackContainerSelected.getLayoutParams();
                // Falls back to the whole top container's height when no fixed selected height was
                // given.
                layoutParams.height = mSelectedContainerHeight > 0 ? mSelectedContainerHeight : topContainerH;
                layoutParams.topMargin = mBottomMargin;
                mBackContainerSelected.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Measures the children so the input layout's measured height is available below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int textInputHeight = mInputLayout.getMeasuredHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackContainer.getLayoutParams();
        layoutParams.height = mBottomMargin;
        // The strip sits one mBottomMargin below the input; an input 120 px tall with a margin of
        // 2 gives a top margin of 122.
        layoutParams.topMargin = (textInputHeight + mBottomMargin);
        mBackContainer.setLayoutParams(layoutParams);

        // The selected shape matches the input's height, or selectedContainerHeight when set, and is
        // pushed down by mBottomMargin, so it peeks out under the input layout.
        layoutParams = (FrameLayout.LayoutParams) mBackContainerSelected.getLayoutParams();
        layoutParams.height = mSelectedContainerHeight > 0 ? mSelectedContainerHeight : textInputHeight;
        layoutParams.topMargin = mBottomMargin;
        mBackContainerSelected.setLayoutParams(layoutParams);
    }

    /**
     * Leaves exactly one of the two containers visible and gives it a new drawable in the given
     * colours: a rounded gradient for the selected shape, a square-cornered line gradient for the
     * strip.
     */
    private void performShapeTransition(int[] colors, boolean changeToSelected) {
        if (changeToSelected) {
            mBackContainer.setVisibility(GONE);
            Drawable background = createGradientCornerBackground(mCornerRadius, colors);
            mBackContainerSelected.setBackground(background);

            mBackContainerSelected.setVisibility(VISIBLE);
        } else {
            mBackContainerSelected.setVisibility(GONE);
            Drawable background = createGradientBottomLineBackground(colors);
            mBackContainer.setBackground(background);

            mBackContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Calls onFocusChanged(false) directly, so the underline state is applied even if the focus
     * callback does not fire.
     */
    public void removeFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
            onFocusChanged(false);
        }
    }

    public void removeTextChangeListener(TextWatcher textChangeListener) {

        if (mEditText != null) {
            mEditText.removeTextChangedListener(textChangeListener);
        }
    }

    /**
     * Forwards the state to the inner edit text; this needs the AttributeSet constructors, because
     * it does not check for a null mEditText.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    /**
     * A non-empty message shows the default error icon; a null or empty message clears any error.
     */
    public void setError(CharSequence errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {

            setError(errorMessage, R.drawable.ic_action_error);

        } else {
            setError(null, 0);
        }
    }

    public void setError(CharSequence errorMessage, int errorDrawable) {
        // A zero drawable clears the error even when a message is given.
        if (TextUtils.isEmpty(errorMessage) || errorDrawable == 0) {
            // Clearing does nothing unless an error is shown. When it does, it restores the
            // attribute label (or an empty one) and returns the strip or rounded shape according
            // to the current focus.
            if (hasError) {
                hasError = false;
                if (!TextUtils.isEmpty(mBottomLabelText)) {
                    mBottomLabel.setLocalizedText(mBottomLabelText, mI18nBottomLabel);
                    mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
                    mBottomLabel.setTextColor(mBottomLabelTextColor);
                } else {
                    mBottomLabel.setText("");
                }

                int[] colors = new int[]{mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart};
                boolean changeToSelected = false;
                if (mEditText.isFocused()) {
                    colors = new int[]{mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart};
                    changeToSelected = true;
                }
                // hasError is already false here, so the icon takes the focus or default tint
                // instead of the error colour.
                setCompoundDrawableRight(mRightIcon);
                performShapeTransition(colors, changeToSelected);
            }
        } else {
            // Set before the icon call because setCompoundDrawableRight chooses the error tint
            // from hasError.
            hasError = true;
            setCompoundDrawableRight(ContextCompat.getDrawable(getContext(), errorDrawable));
            mBottomLabel.setText(errorMessage);
            mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
            mBottomLabel.setTextColor(mErrorEndColor);

            int[] colors = new int[]{mErrorStartColor, mErrorEndColor, mErrorStartColor};
            // An error always shows the underline strip, in error colours, even when the field is
            // focused.
            performShapeTransition(colors, false);
        }
        // Runs in every path, after hasError is updated, because the right padding depends on the
        // error state.
        mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), getEditTextPaddingRight(mEditText), mEditText.getPaddingBottom());
    }

    /**
     * The type is also stored in mInputType, which setupUi reads only during construction.
     */
    public void setInputType(int type) {
        mInputType = type;
        if (mEditText != null) {
            mEditText.setInputType(type);
        }
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
        if (mEditText != null) {
            mEditText.setOnEditorActionListener(actionListener);
        }
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChanged) {
        if (mEditText != null) {
            mFocusChanged = focusChanged;
        }
    }

    public void setRightIcon(Drawable rightIcon) {
        setCompoundDrawableRight(rightIcon);
    }

    private void setCompoundDrawableRight(Drawable rightIcon) {
        // Current drawables are read first so the left, top and bottom ones are kept when only the
        // right one is set.
        Drawable[] drawables = mEditText.getCompoundDrawables();
        if (rightIcon != null) {
            if (hasError) {
                // Error tint comes first, then the selected end colour when focused, then
                // mRightIconColor.
                rightIcon.setTint(mErrorEndColor);
            } else {
                rightIcon.setTint(mEditText.isFocused()
                        ? mBackViewSelectedColorEnd
                        : mRightIconColor);
            }
            // Draws the icon at 70% of its intrinsic size; a 48 by 48 icon becomes 33 by 33, since
            // 33.6 is truncated.
            rightIcon.setBounds(0, 0, (int) (rightIcon.getIntrinsicWidth() * 0.7), (int) (rightIcon.getIntrinsicHeight() * 0.7));
            mEditText.setCompoundDrawables(drawables[0], drawables[1], rightIcon, drawables[3]);

        } else {
            // A null icon removes all four compound drawables, not just the right one.
            mEditText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * An empty font name returns at once. Font loading errors are printed and the current typeface
     * is kept.
     */
    private void setCustomFont(Context context, View control, String font) {
        if (TextUtils.isEmpty(font))
            return;

        try {
            Typeface typeface = FontManager.getFont(context, font);
            if (control instanceof EditText)
                ((EditText) control).setTypeface(typeface);
            else if (control instanceof TextView)
                ((TextView) control).setTypeface(typeface);
        } catch (Exception error) {
            error.printStackTrace();
        }

    }

    private void setCustomHintFont(Context context, TextInputEditText inputControl, String text, String hintFont) {
        if (TextUtils.isEmpty(hintFont))
            return;
        try {
            // The typeface goes on mInputLayout, which draws the floating hint, not on the edit
            // text passed in.
            Typeface typeface = FontManager.getFont(context, hintFont);
            if (typeface != null)
                mInputLayout.setTypeface(typeface);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void setText(String text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    public void setTransformation(TransformationMethod method) {
        if (mEditText != null) {
            mEditText.setTransformationMethod(method);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setVCFIconListener(VCFIconListener listener) {
        // Stored even when mEditText is null, but the touch handling is only installed when the
        // edit text exists.
        mCallback = listener;

        if (mEditText != null) {
            mEditText.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a release counts. With a field 600 px wide and a 33 px icon, a release
                    // at x of 567 or more hits the icon. The callback fires only when the field
                    // already has focus.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable rightDrawable = mEditText.getCompoundDrawables()[2];
                        // A touch released over the right icon counts as an icon click
                        if (rightDrawable != null && event.getX() >= (mEditText.getWidth() - rightDrawable.getBounds().width())) {
                            if (mEditText.hasFocus()) {
                                mCallback.onIconClicked();
                            }
                        }
                    }
                    // Returning false lets the edit text's normal touch handling, such as cursor
                    // placement and focus, carry on.
                    return false;
                }
            });
        }
    }

    private void setI18nHint(TextInputEditText inputControl, String key) {
        // An empty key gives an empty value; only a non-empty lookup result replaces the current
        // hint.
        String value = TextUtils.isEmpty(key) ? "" : TPI18n.getInstance(getContext()).getString("", key);
        if (!TextUtils.isEmpty(value))
            inputControl.setHint(value);
    }

    private void setI18nText(TextInputEditText inputControl, String key) {
        // Only a non-empty lookup result replaces the text set from the android:text attribute in
        // addViews.
        String value = TextUtils.isEmpty(key) ? "" : TPI18n.getInstance(getContext()).getString("", key);
        if (!TextUtils.isEmpty(value))
            inputControl.setText(value);
    }

    /**
     * addViews must run first, since every later step uses mEditText or mBottomLabel.
     */
    private void setupUi(Context context) {
        setOrientation(VERTICAL);

        addViews(context);

        if (!TextUtils.isEmpty(mI18nKeyText)) {
            setI18nText(mEditText, mI18nKeyText);
        }

        if (!TextUtils.isEmpty(mI18nKeyHint)) {
            setI18nHint(mEditText, mI18nKeyHint);
        }

        if (mInputType != -1) {
            mEditText.setInputType(mInputType);
        }

        if (mImeOption != -1) {
            mEditText.setImeOptions(mImeOption);
        }

        if (mMaxCharacters > 0) {
            InputFilter[] filterArray = new InputFilter[1];
            // setFilters replaces any filters the edit text already had with this single length
            // filter.
            filterArray[0] = new InputFilter.LengthFilter(mMaxCharacters);
            mEditText.setFilters(filterArray);
        }

        // The caller's listener runs first, then the internal shape switch.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusChanged != null) {
                    mFocusChanged.onFocusChange(v, hasFocus);
                }
                onFocusChanged(hasFocus);
            }
        });
        // Fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            if (!TextUtils.isEmpty(mFont))
                setCustomFont(context, mEditText, mFont);
            // A hint font is applied only when a hint text was also given.
            if (!TextUtils.isEmpty(mHintFont) && !TextUtils.isEmpty(mHint))
                setCustomHintFont(context, mEditText, mHint, mHintFont);
            setCustomFont(context, mBottomLabel, mBottomLabelFont);
        }
        if (!TextUtils.isEmpty(mBottomLabelText)) {
            mBottomLabel.setLocalizedText(mBottomLabelText, mI18nBottomLabel);
            mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
            mBottomLabel.setTextColor(mBottomLabelTextColor);
        }
        // Applied last so the icon gets its initial unfocused, non-error tint.
        if (mRightIcon != null) {
            setCompoundDrawableRight(mRightIcon);
        }
    }

    public void showLoading(boolean showLoading) {
        // Runs an animated background on the selected container. Turning loading off only restores
        // which container is visible from the current focus; it does not rebuild either
        // background.
        if (showLoading) {
            new FlowingGradientClass().setBackgroundResource(R.drawable.text_input_layout_animation_list)
                    .onFrameLayout(mBackContainerSelected)
                    .setTransitionDuration(getResources().getInteger(R.integer.text_input_layout_animation_duration)).start();
        } else {
            if (mEditText.isFocused()) {
                mBackContainer.setVisibility(GONE);
                mBackContainerSelected.setVisibility(VISIBLE);
            } else {
                mBackContainer.setVisibility(VISIBLE);
                mBackContainerSelected.setVisibility(GONE);
            }
        }
    }

    private void validateAttrs(Context context, AttributeSet attrs) {
        // The TypedArray must be recycled only after the last attribute read at the end of this
        // method.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VCFInputEditText);

        mText = attributes.getString(R.styleable.VCFInputEditText_android_text);
        mHint = attributes.getString(R.styleable.VCFInputEditText_android_hint);
        mBottomMargin = attributes.getDimensionPixelSize(R.styleable.VCFInputEditText_bottomMargin, 2);
        mFont = attributes.getString(R.styleable.VCFInputEditText_textTypeface);
        mHintFont = attributes.getString(R.styleable.VCFInputEditText_hintTypeFace);
        mBottomLabelFont = attributes.getString(R.styleable.VCFInputEditText_bottomLabelTypeFace);
        mI18nKeyText = attributes.getString(R.styleable.VCFInputEditText_i18nText);
        mI18nKeyHint = attributes.getString(R.styleable.VCFInputEditText_i18nHint);
        mI18nBottomLabel = attributes.getString(R.styleable.VCFInputEditText_i18nBottomLabel);
        mBottomLabelText = attributes.getString(R.styleable.VCFInputEditText_bottomLabelText);
        mMaxCharacters = attributes.getInt(R.styleable.VCFInputEditText_maxCharacters, 0);
        mViewBackground = attributes.getColor(R.styleable.VCFInputEditText_viewBackground, 0);
        mBackViewColorStart = attributes.getColor(R.styleable.VCFInputEditText_backViewColorStart, 0);
        mBackViewColorEnd = attributes.getColor(R.styleable.VCFInputEditText_backViewColorEnd, 0);
        mBackViewSelectedColorStart = attributes.getColor(R.styleable.VCFInputEditText_backViewSelectedColorStart, 0);
        mBackViewSelectedColorEnd = attributes.getColor(R.styleable.VCFInputEditText_backViewSelectedColorEnd, 0);
        mBottomLabelTextColor = attributes.getColor(R.styleable.VCFInputEditText_bottomLabelTextColor, 0);
        mCornerRadius = attributes.getDimensionPixelSize(R.styleable.VCFInputEditText_cornerRadius, 0);
        mSelectedContainerHeight = attributes.getDimensionPixelSize(R.styleable.VCFInputEditText_selectedContainerHeight, 0);
        // Falls back to the text_input_layout_bottom_label_text_size dimension when the attribute
        // is absent.
        mBottomLabelTextSize = attributes.getDimensionPixelSize(R.styleable.VCFInputEditText_bottomLabelTextSize, getResources().getDimensionPixelSize(R.dimen.text_input_layout_bottom_label_text_size));
        mInputType = attributes.getInteger(R.styleable.VCFInputEditText_android_inputType, -1);
        mImeOption = attributes.getInteger(R.styleable.VCFInputEditText_android_imeOptions, -1);
        // Defaults to true, so the left padding is kept unless the attribute turns it off.
        mHasLeftPadding = attributes.getBoolean(R.styleable.VCFInputEditText_hasLeftPadding, true);
        mErrorStartColor = getResources().getColor(R.color.text_input_layout_error_start_color);
        mErrorEndColor = getResources().getColor(R.color.text_input_layout_error_end_color);
        mRightIcon = attributes.getDrawable(R.styleable.VCFInputEditText_rightIcon);
        mRightIconColor = attributes.getColor(R.styleable.VCFInputEditText_rightIconColor, 0);

        attributes.recycle();
    }
}
