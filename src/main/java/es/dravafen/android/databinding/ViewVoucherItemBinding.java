/*
 * Binds the voucher item layout, holding its ConstraintLayout root and twenty-six child views.
 * inflate builds the view tree from R.layout.view_voucher_item and, if asked, adds it to a parent.
 * bind then finds each child by id, stops with a NullPointerException at the first one that is
 * absent, and passes all of them to the private constructor. Every field is final and only the
 * constructor sets it, so a binding that is returned never holds a null view.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewVoucherItemBinding {

    /**
     * Kept private and exposed only through getRoot. Its type depends on the cast at the end of
     * bind, so the layout's root element has to be a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as plain View, so its lookup asks for no particular widget class and any kind of
     * view with this id satisfies bind.
     */
    @NonNull
    public final View backVoucherOuterView;

    @NonNull
    public final TextView bottomText;

    /**
     * Typed as ViewFlipper, so the view under this id must be a ViewFlipper or a subclass, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ViewFlipper bottomViewFlipper;

    /**
     * Typed as the androidx CardView, so the layout must use that class under this id rather than
     * another card class, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CardView cardInnerView;

    @NonNull
    public final ScrollView descriptionContainer;

    @NonNull
    public final ImageView divider;

    @NonNull
    public final ImageView errorView;

    @NonNull
    public final ConstraintLayout innerView;

    @NonNull
    public final TextView termsOfUseDescription;

    @NonNull
    public final TextView termsOfUseSubtitle;

    @NonNull
    public final TextView termsOfUseTitle;

    /**
     * Guideline is a View subclass from the ConstraintLayout library, so both guideline fields are
     * located and checked exactly like the widgets around them.
     */
    @NonNull
    public final Guideline topGuidelineBack;

    @NonNull
    public final Guideline topGuidelineFront;

    @NonNull
    public final ConstraintLayout voucherBackSide;

    @NonNull
    public final ImageView voucherBarcode;

    @NonNull
    public final ImageView voucherCloseButton;

    @NonNull
    public final TextView voucherCodeText;

    @NonNull
    public final ImageView voucherCover;

    @NonNull
    public final TextView voucherDate;

    @NonNull
    public final TextView voucherDescription;

    @NonNull
    public final ConstraintLayout voucherFrontSide;

    @NonNull
    public final ImageView voucherInfoButton;

    @NonNull
    public final ImageView voucherQrCode;

    /**
     * The only LinearLayout field. A different container class under this id makes bind fail with
     * ClassCastException rather than NullPointerException.
     */
    @NonNull
    public final LinearLayout voucherQrCodeContainer;

    @NonNull
    public final TextView voucherSubtitle;

    @NonNull
    public final TextView voucherTitle;

    /**
     * Takes the root first and then the twenty-six children in the same alphabetical order as the
     * fields. The arguments are positional and many share a type (nine TextViews, seven
     * ImageViews, three ConstraintLayouts besides the root), so swapping two of the same type
     * still compiles but stores each view in the wrong field.
     */
    private ViewVoucherItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View backVoucherOuterView,
            @NonNull TextView bottomText,
            @NonNull ViewFlipper bottomViewFlipper,
            @NonNull CardView cardInnerView,
            @NonNull ScrollView descriptionContainer,
            @NonNull ImageView divider,
            @NonNull ImageView errorView,
            @NonNull ConstraintLayout innerView,
            @NonNull TextView termsOfUseDescription,
            @NonNull TextView termsOfUseSubtitle,
            @NonNull TextView termsOfUseTitle,
            @NonNull Guideline topGuidelineBack,
            @NonNull Guideline topGuidelineFront,
            @NonNull ConstraintLayout voucherBackSide,
            @NonNull ImageView voucherBarcode,
            @NonNull ImageView voucherCloseButton,
            @NonNull TextView voucherCodeText,
            @NonNull ImageView voucherCover,
            @NonNull TextView voucherDate,
            @NonNull TextView voucherDescription,
            @NonNull ConstraintLayout voucherFrontSide,
            @NonNull ImageView voucherInfoButton,
            @NonNull ImageView voucherQrCode,
            @NonNull LinearLayout voucherQrCodeContainer,
            @NonNull TextView voucherSubtitle,
            @NonNull TextView voucherTitle) {
        // Plain stores with no checks of their own. Every null test happens in bind before this
        // point, and bind is the only caller of this private constructor.
        this.rootView = rootView;
        this.backVoucherOuterView = backVoucherOuterView;
        this.bottomText = bottomText;
        this.bottomViewFlipper = bottomViewFlipper;
        this.cardInnerView = cardInnerView;
        this.descriptionContainer = descriptionContainer;
        this.divider = divider;
        this.errorView = errorView;
        this.innerView = innerView;
        this.termsOfUseDescription = termsOfUseDescription;
        this.termsOfUseSubtitle = termsOfUseSubtitle;
        this.termsOfUseTitle = termsOfUseTitle;
        this.topGuidelineBack = topGuidelineBack;
        this.topGuidelineFront = topGuidelineFront;
        this.voucherBackSide = voucherBackSide;
        this.voucherBarcode = voucherBarcode;
        this.voucherCloseButton = voucherCloseButton;
        this.voucherCodeText = voucherCodeText;
        this.voucherCover = voucherCover;
        this.voucherDate = voucherDate;
        this.voucherDescription = voucherDescription;
        this.voucherFrontSide = voucherFrontSide;
        this.voucherInfoButton = voucherInfoButton;
        this.voucherQrCode = voucherQrCode;
        this.voucherQrCodeContainer = voucherQrCodeContainer;
        this.voucherSubtitle = voucherSubtitle;
        this.voucherTitle = voucherTitle;
    }

    /**
     * Returns the same ConstraintLayout that bind received. On the inflate paths this is the
     * freshly inflated layout root, whether or not it was added to a parent.
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout parameters derived from a parent and is
     * not attached anywhere. The caller must add getRoot() to a container itself.
     */
    @NonNull
    public static ViewVoucherItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVoucherItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false for attachToRoot, so the inflater only uses parent to build layout
        // parameters. Adding the view is left to the explicit branch below.
        final View root = inflater.inflate(R.layout.view_voucher_item, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, which does not depend on it because bind searches
            // downward from root. A true flag with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the twenty-six ids one after another in alphabetical order and stops at the first
     * failure. For example, if the layout lacked both divider and voucherTitle, divider is checked
     * first, so the exception names it in package:type/entry form and voucherTitle is never
     * tested. Because of the cast at the end, rootView must also be a ConstraintLayout.
     */
    @NonNull
    public static ViewVoucherItemBinding bind(@NonNull View rootView) {
        // findChildViewById is generic, so the declared variable type picks the expected class. If
        // the found view has a different class, the assignment throws ClassCastException before
        // the null check is reached.
        final View backVoucherOuterView =
                ViewBindings.findChildViewById(rootView, R.id.backVoucherOuterView);
        if (backVoucherOuterView == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.backVoucherOuterView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // Each lookup from here follows the same pattern: fetch, test for null, and on null build
        // the message with getResourceName so that the exception carries the readable id name
        // instead of the integer id.
        final TextView bottomText =
                ViewBindings.findChildViewById(rootView, R.id.bottomText);
        if (bottomText == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.bottomText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ViewFlipper bottomViewFlipper =
                ViewBindings.findChildViewById(rootView, R.id.bottomViewFlipper);
        if (bottomViewFlipper == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.bottomViewFlipper);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final CardView cardInnerView =
                ViewBindings.findChildViewById(rootView, R.id.cardInnerView);
        if (cardInnerView == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.cardInnerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ScrollView descriptionContainer =
                ViewBindings.findChildViewById(rootView, R.id.descriptionContainer);
        if (descriptionContainer == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.descriptionContainer);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView divider =
                ViewBindings.findChildViewById(rootView, R.id.divider);
        if (divider == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.divider);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView errorView =
                ViewBindings.findChildViewById(rootView, R.id.errorView);
        if (errorView == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.errorView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // innerView is looked up separately from rootView even though both are ConstraintLayouts.
        // The layout must give it its own id, not rely on the root's.
        final ConstraintLayout innerView =
                ViewBindings.findChildViewById(rootView, R.id.innerView);
        if (innerView == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.innerView);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView termsOfUseDescription =
                ViewBindings.findChildViewById(rootView, R.id.termsOfUseDescription);
        if (termsOfUseDescription == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.termsOfUseDescription);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView termsOfUseSubtitle =
                ViewBindings.findChildViewById(rootView, R.id.termsOfUseSubtitle);
        if (termsOfUseSubtitle == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.termsOfUseSubtitle);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView termsOfUseTitle =
                ViewBindings.findChildViewById(rootView, R.id.termsOfUseTitle);
        if (termsOfUseTitle == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.termsOfUseTitle);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final Guideline topGuidelineBack =
                ViewBindings.findChildViewById(rootView, R.id.topGuidelineBack);
        if (topGuidelineBack == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.topGuidelineBack);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final Guideline topGuidelineFront =
                ViewBindings.findChildViewById(rootView, R.id.topGuidelineFront);
        if (topGuidelineFront == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.topGuidelineFront);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // If an id appears more than once under rootView, the lookup returns the first match found
        // in the tree and the later views with that id are not bound. voucherBackSide and
        // voucherFrontSide therefore need distinct ids.
        final ConstraintLayout voucherBackSide =
                ViewBindings.findChildViewById(rootView, R.id.voucherBackSide);
        if (voucherBackSide == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherBackSide);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView voucherBarcode =
                ViewBindings.findChildViewById(rootView, R.id.voucherBarcode);
        if (voucherBarcode == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherBarcode);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView voucherCloseButton =
                ViewBindings.findChildViewById(rootView, R.id.voucherCloseButton);
        if (voucherCloseButton == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherCloseButton);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView voucherCodeText =
                ViewBindings.findChildViewById(rootView, R.id.voucherCodeText);
        if (voucherCodeText == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherCodeText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView voucherCover =
                ViewBindings.findChildViewById(rootView, R.id.voucherCover);
        if (voucherCover == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherCover);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The text fields are checked in name order, not screen order. Moving a view in the layout
        // file does not change which missing id is reported first.
        final TextView voucherDate =
                ViewBindings.findChildViewById(rootView, R.id.voucherDate);
        if (voucherDate == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherDate);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView voucherDescription =
                ViewBindings.findChildViewById(rootView, R.id.voucherDescription);
        if (voucherDescription == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherDescription);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ConstraintLayout voucherFrontSide =
                ViewBindings.findChildViewById(rootView, R.id.voucherFrontSide);
        if (voucherFrontSide == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherFrontSide);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView voucherInfoButton =
                ViewBindings.findChildViewById(rootView, R.id.voucherInfoButton);
        if (voucherInfoButton == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherInfoButton);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ImageView voucherQrCode =
                ViewBindings.findChildViewById(rootView, R.id.voucherQrCode);
        if (voucherQrCode == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherQrCode);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final LinearLayout voucherQrCodeContainer =
                ViewBindings.findChildViewById(rootView, R.id.voucherQrCodeContainer);
        if (voucherQrCodeContainer == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherQrCodeContainer);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView voucherSubtitle =
                ViewBindings.findChildViewById(rootView, R.id.voucherSubtitle);
        if (voucherSubtitle == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherSubtitle);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView voucherTitle =
                ViewBindings.findChildViewById(rootView, R.id.voucherTitle);
        if (voucherTitle == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.voucherTitle);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // The root cast happens only after every child has been found, so a missing child is
        // reported before a wrong root type. The arguments follow the constructor's parameter
        // order exactly.
        return new ViewVoucherItemBinding((ConstraintLayout) rootView, backVoucherOuterView,
                bottomText, bottomViewFlipper, cardInnerView, descriptionContainer, divider,
                errorView, innerView, termsOfUseDescription, termsOfUseSubtitle, termsOfUseTitle,
                topGuidelineBack, topGuidelineFront, voucherBackSide, voucherBarcode,
                voucherCloseButton, voucherCodeText, voucherCover, voucherDate, voucherDescription,
                voucherFrontSide, voucherInfoButton, voucherQrCode, voucherQrCodeContainer,
                voucherSubtitle, voucherTitle);
    }
}
