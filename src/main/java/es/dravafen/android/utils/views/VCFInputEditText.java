package es.dravafen.android.utils.views;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cr.legend.internal.localization.i18n.TPI18n;

import es.dravafen.android.R;

import pt.thingpink.viewsminimal.TPFontableTextView;
import pt.thingpink.viewsminimal.TypefaceLoader;

/**
 * A vertical LinearLayout holding a FrameLayout and a bottom label. The FrameLayout stacks the
 * bottom-line background, the selected background and the inflated TextInputLayout. The bottom
 * label shows the helper text or the error text.
 */
public class VCFInputEditText extends LinearLayout {

    private TextInputEditText mEditText;
    private String mText;
    private String mHint;
    private int mMaxCharacters;
    private String mFont;
    private String mHintFont;
    private int mErrorStartColor;
    private int mErrorEndColor;
    private String mBottomLabelFont;
    private String mBottomLabelText;
    private int mBottomLabelTextColor;
    private float mBottomLabelTextSize;
    private View.OnFocusChangeListener mFocusChanged;
    private boolean mHasLeftPadding = false;
    private int mInputType;
    private int mImeOption;
    private int mViewBackground;
    private int mCornerRadius;
    private int mBottomMargin;
    private boolean hasError = false;

    //layout
    private TextInputLayout mInputLayout;
    private TPFontableTextView mBottomLabel;
    private FrameLayout mBackContainer;
    private FrameLayout mBackContainerSelected;
    private FrameLayout mTopContainer;

    //colors for gradient shape
    private int mBackViewColorStart;
    private int mBackViewColorEnd;
    private int mBackViewSelectedColorStart;
    private int mBackViewSelectedColorEnd;
    private Drawable mRightIcon;
    private int mRightIconColor;
    private int mSelectedContainerHeight;

    //Internationalization
    private String mI18nKeyHint;
    private String mI18nKeyText;
    private String mI18nBottomLabel;

    private VCFIconListener mCallback;

    public VCFInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        validateAttrs(context, attrs);
        setupUi(context);
    }

    public VCFInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        validateAttrs(context, attrs);
        setupUi(context);
    }

    public VCFInputEditText(Context context) {
        super(context);
    }

    /**
     * This method adds a TextWatcher to the EditText
     *
     * @param textWatcher TextWatcher to add
     */
    public void addTextChangeListener(TextWatcher textWatcher) {
        if (mEditText != null)
            mEditText.addTextChangedListener(textWatcher);
    }

    public boolean getError() {
        return hasError;
    }

    /**
     * @return The EditText for validations
     */
    public TextInputEditText getInputEditText() {
        return mEditText;
    }

    /**
     * @return The EditText editable text
     */
    public Editable getText() {
        Editable editable = null;
        if (mEditText != null)
            editable = mEditText.getText();
        return editable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs after the first layout pass, when mTopContainer has a real height; read any
        // earlier, it would be 0.
        post(new Runnable() {
            @Override
            public void run() {
                int height = mTopContainer.getHeight();

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBackContainer.getLayoutParams();
                // The unfocused background is a thin line of mBottomMargin pixels below the field.
                // With the default mBottomMargin of 2px and a 120px top container, the line is 2px
                // high at 122px from the top.
                params.height = mBottomMargin;
                params.topMargin = mBottomMargin + height;
                mBackContainer.setLayoutParams(params);

                FrameLayout.LayoutParams paramsSelected = (FrameLayout.LayoutParams) mBackContainerSelected.getLayoutParams();
                // A configured selected height wins; otherwise the selected background covers the
                // whole top container.
                paramsSelected.height = mSelectedContainerHeight > 0 ? mSelectedContainerHeight : height;
                paramsSelected.topMargin = mBottomMargin;
                mBackContainerSelected.setLayoutParams(paramsSelected);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children must be measured before mInputLayout.getMeasuredHeight() is read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int topMargin = mInputLayout.getMeasuredHeight();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBackContainer.getLayoutParams();
        params.height = mBottomMargin;
        params.topMargin = mBottomMargin + topMargin;
        mBackContainer.setLayoutParams(params);

        FrameLayout.LayoutParams paramsSelected = (FrameLayout.LayoutParams) mBackContainerSelected.getLayoutParams();
        // A configured selected height wins; otherwise the selected background takes the input
        // layout height.
        paramsSelected.height = mSelectedContainerHeight > 0 ? mSelectedContainerHeight : topMargin;
        paramsSelected.topMargin = mBottomMargin;
        mBackContainerSelected.setLayoutParams(paramsSelected);
    }

    /**
     * This method adds the top view that is the VCFInputLayout(EditText, Label and ErrorLabel).
     * This method adds the bottom view that is the BackContainer used for styling the widget.
     * These views is used for styling and animations
     */
    private void addViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clipping is off so the back containers, shifted by their top margins, still draw past
        // the container edges.
        setClipChildren(false);
        mTopContainer = new FrameLayout(context);
        mTopContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTopContainer.setClipChildren(false);

        mBackContainer = new FrameLayout(context);
        mBackContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mBackContainerSelected = new FrameLayout(context);
        // With a configured height, the selected background is that tall and sits at the bottom of
        // the top container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mSelectedContainerHeight > 0 ? mSelectedContainerHeight : ViewGroup.LayoutParams.MATCH_PARENT);

        if (mSelectedContainerHeight > 0)
            params.gravity = Gravity.BOTTOM;

        mBackContainerSelected.setLayoutParams(params);
        // Hidden until the EditText gains focus.
        mBackContainerSelected.setVisibility(GONE);

        // A color of 0 counts as unset, so both colors must be non-zero. The start, end, start
        // order makes the gradient return to the start color at the right edge.
        if (mBackViewColorStart != 0 && mBackViewColorEnd != 0) {
            int[] colors = {mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart};
            Drawable gradientBackground = createGradientBottomLineBackground(colors);
            mBackContainer.setBackground(gradientBackground);
        }

        if (mBackViewSelectedColorStart != 0 && mBackViewSelectedColorEnd != 0) {
            int[] colors = {mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart};
            Drawable gradientBackground = createGradientCornerBackground(mCornerRadius, colors);
            mBackContainerSelected.setBackground(gradientBackground);
        }

        // Not attached here, so it can be added after the back containers and draw above them.
        View view = inflater.inflate(R.layout.common_input_text_layout, mTopContainer, false);
        mInputLayout = view.findViewById(R.id.textInputLayout);
        mEditText = view.findViewById(R.id.textInputEditText);

        if (mViewBackground != 0) {
            Drawable solidBackground = createSolidCornerBackground(mCornerRadius, mViewBackground);
            mInputLayout.setBackground(solidBackground);
        }

        mBottomLabel = new TPFontableTextView(context);
        mBottomLabel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText.setText(mText);
        mInputLayout.setHint(mHint);
        // Removes the EditText's own background so the container backgrounds show through.
        mEditText.setBackgroundResource(0);

        // mHasLeftPadding defaults to true; when it is false, only the left padding of the input
        // layout is zeroed.
        if (!mHasLeftPadding)
            mInputLayout.setPadding(0, mInputLayout.getPaddingTop(),
                    mInputLayout.getPaddingRight(), mInputLayout.getPaddingBottom());

        // Add order is draw order: bottom line, then selected background, then the input layout on
        // top.
        mTopContainer.addView(mBackContainer);
        mTopContainer.addView(mBackContainerSelected);
        mTopContainer.addView(view);

        addView(mTopContainer);
        addView(mBottomLabel);
    }

    private SpannableString createColorString(String value, int color) {

        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private Drawable createGradientBottomLineBackground(int[] colors) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(colors);

        return gradientDrawable;
    }

    private Drawable createGradientCornerBackground(float radius, int[] colors) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientDrawable.setColors(colors);
        // setCornerRadii takes eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(new float[]{radius,  // top-left
                radius,
                radius,      // top-right
                radius,
                radius,      // bottom-right
                radius,
                radius,      // bottom-left
                radius});

        return gradientDrawable;
    }

    private Drawable createSolidCornerBackground(float radius, int color) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{radius,  // top-left
                radius,
                radius,      // top-right
                radius,
                radius,      // bottom-right
                radius,
                radius,      // bottom-left
                radius});
        gradientDrawable.setColor(color);

        return gradientDrawable;
    }

    /**
     * This method gets the right padding depending on what type of EditText can be this way it will set
     * a normal padding or a padding for validation icon
     *
     * @param editText EditText, returns the paddingRight for the EditText
     * @return int, paddingRight for the EditText
     */
    private int getEditTextPaddingRight(EditText editText) {
        // Only a password-type field showing an error gets default_padding; every other case uses
        // the minimum right padding.
        int rightPadding = 0;
        //password type
        if (isPasswordInputType(editText) && hasError)
            rightPadding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        else
            rightPadding = getResources().getDimensionPixelSize(R.dimen.text_input_layout_min_padding_right);
        return rightPadding;
    }

    /**
     * This method creates a TransitionDrawable
     * @param from, Drawable layer 1, this layer is already in the background layer
     * @param to, Drawable layer 2, this layer is the new
     * @return TransitionDrawable, result that will be used as a drawable
     */
    private static TransitionDrawable getTransitionDrawable(Drawable from, Drawable to) {
        Drawable[] layers = new Drawable[2];

        layers[0] = from;
        layers[1] = to;
        return new TransitionDrawable(layers);
    }

    /**
     * This method checks if the EditText has password inputType
     *
     * @param editText EditText Used to check the inputType
     * @return boolean, if its password inputType or not
     */
    private boolean isPasswordInputType(EditText editText) {
        if (editText != null) {
            // Check if its a password input type
            int type = editText.getInputType();
            int variation = type & InputType.TYPE_MASK_VARIATION;
            if ((type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                    && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
                return true;
        }

        return false;
    }

    /**
     * This method is triggered when the EditText focus changes. Unless an error is shown, it switches
     * between the selected and the bottom line background and refreshes the right icon.
     *
     * @param hasFocus boolean, if the EditText has focus or not
     */
    private void onFocusChanged(boolean hasFocus) {
        // While an error is shown, focus changes keep the error styling; only setError clears it.
        if (!hasError) {
            if (hasFocus) {
                int[] colors = {mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart};
                performShapeTransition(colors, true);
            } else {
                int[] colors = {mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart};
                performShapeTransition(colors, false);
            }

            // Re-tints the configured right icon so it follows the new focus state.
            setCompoundDrawableRight(mRightIcon);
        }
    }

    /**
     * After this call exactly one background is visible: the rounded gradient when selected, the
     * bottom line otherwise.
     */
    private void performShapeTransition(int[] colors, boolean isSelected) {
        if (isSelected) {
            mBackContainer.setVisibility(GONE);
            Drawable gradientBackground = createGradientCornerBackground(mCornerRadius, colors);
            mBackContainerSelected.setBackground(gradientBackground);
            mBackContainerSelected.setVisibility(VISIBLE);
        } else {
            mBackContainerSelected.setVisibility(GONE);
            Drawable gradientBackground = createGradientBottomLineBackground(colors);
            mBackContainer.setBackground(gradientBackground);
            mBackContainer.setVisibility(VISIBLE);
        }
    }

    private void setCompoundDrawableRight(Drawable drawable) {
        // The other three compound drawables are kept; only the right slot is replaced.
        Drawable[] compoundDrawables = mEditText.getCompoundDrawables();
        if (drawable != null) {
            // Tint priority is the error color, then the selected end color when focused, then
            // mRightIconColor.
            if (hasError)
                drawable.setTint(mErrorEndColor);
            else
                drawable.setTint(mEditText.isFocused() ? mBackViewSelectedColorEnd : mRightIconColor);

            // Draws the icon at 70% of its intrinsic size; a 24px icon becomes 16px after
            // truncation.
            drawable.setBounds(0, 0,
                    (int) (drawable.getIntrinsicWidth() * 0.7),
                    (int) (drawable.getIntrinsicHeight() * 0.7));
            mEditText.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], drawable, compoundDrawables[3]);
        } else {
            // A null drawable clears all four compound drawables, not only the right one.
            mEditText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * This method loads the custom font for Labels, EditText and ErrorLabel
     *
     * @param context       Context used to load the custom font
     * @param view          View used to set the typeface
     * @param typefaceValue String, the fontPath
     */
    private void setCustomFont(Context context, View view, String typefaceValue) {
        // An empty path leaves the current typeface. A load failure is printed and also leaves it
        // unchanged.
        if (TextUtils.isEmpty(typefaceValue))
            return;

        try {
            Typeface font = TypefaceLoader.getFont(context, typefaceValue);
            if (view instanceof EditText) {
                ((EditText) view).setTypeface(font);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method loads the custom font for the hint on Top of the VCFInputEditText and applies it
     * to the TextInputLayout.
     *
     * @param context         Context, used to load the custom font
     * @param editText        TextInputEditText, used to set new font
     * @param hint            String, the value of the hint.
     * @param typefacePathHint String, the fontPath
     */
    private void setCustomHintFont(Context context, TextInputEditText editText, String hint, String typefacePathHint) {
        if (TextUtils.isEmpty(typefacePathHint))
            return;

        try {
            Typeface font = TypefaceLoader.getFont(context, typefacePathHint);
            if (font != null) {
                // The font goes on the TextInputLayout, which draws the floating hint.
                mInputLayout.setTypeface(font);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method sets the hint based on the i18n key and adds the value to the editText
     *
     * @param editText    TextInputEditText, used to set the hint
     * @param hintI18nKey String, key for i18n
     */
    private void setI18nHint(TextInputEditText editText, String hintI18nKey) {
        // The lookup runs only for a non-empty key, and an empty result leaves the current hint in
        // place.
        String i18nHint = "";
        if (!TextUtils.isEmpty(hintI18nKey))
            i18nHint = TPI18n.obtain(getContext()).lookupString("", hintI18nKey);

        if (!TextUtils.isEmpty(i18nHint))
            editText.setHint(i18nHint);
    }

    /**
     * This method sets the text based on the i18n key and adds the value to the editText
     *
     * @param editText    TextInputEditText, used to set the text
     * @param textI18nKey String, key for i18n
     */
    private void setI18nText(TextInputEditText editText, String textI18nKey) {
        // An empty lookup result leaves the text set from the text attribute.
        String i18nText = "";
        if (!TextUtils.isEmpty(textI18nKey))
            i18nText = TPI18n.obtain(getContext()).lookupString("", textI18nKey);

        if (!TextUtils.isEmpty(i18nText))
            editText.setText(i18nText);
    }

    /**
     * This method takes care of initializing all the views and settings. It also takes care of the
     * listeners(OnFocus).
     *
     * @param context Context used for loading the custom fonts.
     */
    private void setupUi(Context context) {
        setOrientation(VERTICAL);
        // Must run first: every step below uses mEditText, mInputLayout or mBottomLabel created
        // there.
        addViews(context);

        // Runs after addViews set mText, so a translated text replaces the plain attribute text.
        if (!TextUtils.isEmpty(mI18nKeyText))
            setI18nText(mEditText, mI18nKeyText);

        if (!TextUtils.isEmpty(mI18nKeyHint))
            setI18nHint(mEditText, mI18nKeyHint);

        // -1 is the default read in validateAttrs and means the attribute was not set.
        if (mInputType != -1)
            mEditText.setInputType(mInputType);

        if (mImeOption != -1)
            mEditText.setImeOptions(mImeOption);

        // Replaces all existing filters with a single length filter; 0 or less means no limit.
        if (mMaxCharacters > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(mMaxCharacters);
            mEditText.setFilters(filters);
        }

        // The EditText's only focus listener. It notifies the listener stored by
        // setOnFocusChangeListener first, then applies the internal styling.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mFocusChanged != null)
                    mFocusChanged.onFocusChange(view, hasFocus);
                onFocusChanged(hasFocus);
            }
        });

        // Fonts are not loaded in the layout editor preview.
        if (!isInEditMode()) {
            if (!TextUtils.isEmpty(mFont))
                setCustomFont(context, mEditText, mFont);

            // The hint font is applied only when a hint attribute is also set.
            if (!TextUtils.isEmpty(mHintFont) && !TextUtils.isEmpty(mHint))
                setCustomHintFont(context, mEditText, mHint, mHintFont);

            setCustomFont(context, mBottomLabel, mBottomLabelFont);
        }

        // Size and color are applied only when there is label text to show.
        if (!TextUtils.isEmpty(mBottomLabelText)) {
            mBottomLabel.setI18nText(mBottomLabelText, mI18nBottomLabel);
            mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
            mBottomLabel.setTextColor(mBottomLabelTextColor);
        }

        if (mRightIcon != null)
            setCompoundDrawableRight(mRightIcon);
    }

    /**
     * This method retrieves the attributes and set them to the fields in the class. If no value
     * is set a default value will be chosen. The values set will be used for styling the widget.
     *
     * @param context Context Needed for loading dimensions and colors
     * @param attrs   AttributeSet, used to get the sets of attributes
     */
    private void validateAttrs(Context context, AttributeSet attrs) {
        // Obtain the attribute values
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VCFInputEditText);

        mText = attributes.getString(R.styleable.VCFInputEditText_android_text);
        mHint = attributes.getString(R.styleable.VCFInputEditText_android_hint);
        // The bottom line defaults to 2px when the attribute is missing.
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

        // The default size is in pixels, matching the COMPLEX_UNIT_PX used when it is applied.
        mBottomLabelTextSize = attributes.getDimensionPixelSize(R.styleable.VCFInputEditText_bottomLabelTextSize,
                getResources().getDimensionPixelSize(R.dimen.text_input_layout_bottom_label_text_size));

        mInputType = attributes.getInteger(R.styleable.VCFInputEditText_android_inputType, -1);
        mImeOption = attributes.getInteger(R.styleable.VCFInputEditText_android_imeOptions, -1);
        // Left padding is kept unless it is explicitly turned off.
        mHasLeftPadding = attributes.getBoolean(R.styleable.VCFInputEditText_hasLeftPadding, true);

        mErrorStartColor = getResources().getColor(R.color.text_input_layout_error_start_color);
        mErrorEndColor = getResources().getColor(R.color.text_input_layout_error_end_color);

        mRightIcon = attributes.getDrawable(R.styleable.VCFInputEditText_rightIcon);
        mRightIconColor = attributes.getColor(R.styleable.VCFInputEditText_rightIconColor, 0);
        // Recycled only after the last attribute read; the TypedArray must not be used after this.
        attributes.recycle();
    }

    /**
     * This method removes the Focus from the EditText and applies the unfocused styling.
     */
    public void removeFocus() {
        if (mEditText != null) {
            mEditText.clearFocus();
            // Applies the unfocused styling directly instead of relying on the focus listener.
            onFocusChanged(false);
        }
    }

    /**
     * This method removes the TextWatcher from the EditText
     *
     * @param textWatcher TextWatcher, TextWatcher to be removed
     */
    public void removeTextChangeListener(TextWatcher textWatcher) {
        if (mEditText != null)
            mEditText.removeTextChangedListener(textWatcher);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        mEditText.setEnabled(isEnabled);
    }

    /**
     * This method shows the error text below the field together with the default error icon.
     * An empty error text clears the error.
     *
     * @param errorText CharSequence, The error string
     */
    public void setError(CharSequence errorText) {
        // An empty text turns into setError(null, 0), which clears a shown error.
        if (!TextUtils.isEmpty(errorText)) {
            setError(errorText, R.drawable.ic_action_error);
        } else {
            setError(null, 0);
        }
    }

    /**
     * This method shows the error text below the field and uses the icon passed by parameter.
     * An empty error text or a zero icon clears a shown error and restores the bottom label,
     * the right icon and the background.
     *
     * @param errorText CharSequence, The error string
     * @param icon      int, icon drawable resource
     */
    public void setError(CharSequence errorText, int icon) {
        // Both a text and an icon are needed to show an error.
        if (!TextUtils.isEmpty(errorText) && icon != 0) {
            hasError = true;

            setCompoundDrawableRight(ContextCompat.getDrawable(getContext(), icon));

            mBottomLabel.setText(errorText);
            mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
            mBottomLabel.setTextColor(mErrorEndColor);

            int[] colors = {mErrorStartColor, mErrorEndColor, mErrorStartColor};
            // The error uses the bottom-line style even when the field is focused.
            performShapeTransition(colors, false);
        } else if (hasError) {
            hasError = false;

            if (!TextUtils.isEmpty(mBottomLabelText)) {
                mBottomLabel.setI18nText(mBottomLabelText, mI18nBottomLabel);
                mBottomLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBottomLabelTextSize);
                mBottomLabel.setTextColor(mBottomLabelTextColor);
            } else
                mBottomLabel.setText("");

            int[] colors = {mBackViewColorStart, mBackViewColorEnd, mBackViewColorStart};
            // Restores the background that matches the current focus, since focus changes were
            // ignored while the error was shown.
            boolean isSelected = mEditText.isFocused();
            if (isSelected) {
                colors = new int[]{mBackViewSelectedColorStart, mBackViewSelectedColorEnd, mBackViewSelectedColorStart};
            }
            // Puts the configured icon back in place of the error icon.
            setCompoundDrawableRight(mRightIcon);
            performShapeTransition(colors, isSelected);
        }
        // Runs on every call, after hasError is updated, because getEditTextPaddingRight reads
        // hasError.
        mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(),
                getEditTextPaddingRight(mEditText), mEditText.getPaddingBottom());
    }

    /**
     * This method stores the OnFocusChangeListener that is notified when the EditText focus changes
     *
     * @param onFocusChangeListener OnFocusChangeListener, listener changed
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Only stores the listener; the EditText keeps the wrapper set in setupUi, which forwards
        // to it.
        if (mEditText != null)
            mFocusChanged = onFocusChangeListener;
    }

    public void setInputType(int inputType) {
        mInputType = inputType;
        if (mEditText != null)
            mEditText.setInputType(inputType);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (mEditText != null)
            mEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setRightIcon(Drawable rightIcon) {
        setCompoundDrawableRight(rightIcon);
    }

    /**
     * This method replaces the text of the VCFInputEditText with the given String.
     *
     * @param text, String with the text.
     */
    public void setText(String text) {
        if (mEditText != null)
            mEditText.setText(text);
    }

    public void setTransformation(TransformationMethod transformationMethod) {
        if (mEditText != null)
            mEditText.setTransformationMethod(transformationMethod);
    }

    /**
     * This method sets the {@link VCFIconListener} that is checked when the touch event is executed.
     * When the touch is released over the right compound drawable of the focused EditText it invokes
     * onIconClicked().
     * <p>
     * This differentiates the icon click from a click around the EditText
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setVCFIconListener(VCFIconListener vcfIconListener) {
        mCallback = vcfIconListener;

        if (mEditText != null) {
            mEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A release counts as an icon click when its X within the EditText is at or
                    // right of the EditText's width minus the right drawable's width, and the
                    // EditText has focus.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Drawable rightDrawable = mEditText.getCompoundDrawables()[2];
                        if (rightDrawable != null && event.getX() >= (mEditText.getWidth() -
                                rightDrawable.getBounds().width())
                                && mEditText.hasFocus()) {
                            mCallback.onIconClicked();
                        }
                    }

                    // Returns false so the EditText still handles the touch for cursor placement
                    // and focus.
                    return false;
                }
            });
        }
    }

    public void showLoading(boolean isShowing) {
        if (isShowing) {
            new FlowingGradientClass(mBackContainerSelected)
                    .setBackgroundResource(R.drawable.text_input_layout_animation_list)
                    .setTransitionDuration(getResources().getInteger(R.integer.text_input_layout_animation_duration))
                    .start();
        } else {
            // Stopping the loading state shows the background that matches the current focus.
            if (mEditText.isFocused()) {
                mBackContainer.setVisibility(GONE);
                mBackContainerSelected.setVisibility(VISIBLE);
            } else {
                mBackContainer.setVisibility(VISIBLE);
                mBackContainerSelected.setVisibility(GONE);
            }
        }
    }

    public interface VCFIconListener {

        void onIconClicked();
    }
}
