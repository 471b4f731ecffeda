/*
 * Gives typed references to the views of the fragment_profile layout, so callers can reach each
 * widget without looking it up by id again. An instance comes either from inflate, which builds
 * the layout and passes its root to bind, or from bind called directly on a root that is already
 * inflated. bind looks up every expected child by id in a fixed order. It builds the holder only
 * if all of them are found and throws on the first one that is absent. The only state is a set of
 * final references, so a binding stays tied to the one view tree it was created from.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

import pt.thingpink.viewsminimal.TPRoundedImageView;

/**
 * The constructor is private, so the static inflate and bind methods are the only way to get an
 * instance, and each of them goes through bind's checks.
 */
public final class FragmentProfileBinding {
    /**
     * Kept private and exposed through getRoot. Its type is CoordinatorLayout because bind casts
     * the root to that class, so the layout's top-level element must be a CoordinatorLayout.
     */
    private final CoordinatorLayout rootView;

    /**
     * Each public field is final and is assigned once in the constructor. bind passes only
     * references it has checked for null, so every field of a built binding is non-null. The views
     * themselves are still mutable, so only the reference is fixed.
     */
    public final ImageView addAbonadoArrow;

    /**
     * Declared with the layout widget's own class rather than plain TextView, so callers can use
     * that class's members without casting. The same holds for every VCFTextView and
     * VCFInputEditText field.
     */
    public final VCFTextView addAbonadoCard;

    public final ConstraintLayout addAbonadoContainer;

    public final FrameLayout addRemoveAbonadoContainer;

    public final ConstraintLayout ageContainer;

    public final TextView ageLabel;

    public final FrameLayout birthdayContainer;

    public final ConstraintLayout buttonsContainer;

    public final VCFTextView cancelButton;

    public final VCFTextView changePassword;

    public final ImageView changePasswordArrow;

    public final FrameLayout cifContainer;

    public final FrameLayout cityContainer;

    /**
     * Barrier is a ConstraintLayout helper that positions other views and draws nothing itself.
     * Because it is a View subclass, it is held and required here just like a visible widget.
     */
    public final Barrier companyNameBarrier;

    public final FrameLayout companyNameContainer;

    /**
     * Container fields let callers show, hide or restyle a whole group of child views through one
     * reference instead of changing each child separately.
     */
    public final ConstraintLayout contentContainer;

    /**
     * An input field held separately from userPhone. Each is looked up by its own id, and both
     * must be present for bind to succeed.
     */
    public final VCFInputEditText countryCode;

    /**
     * Guidelines are invisible ConstraintLayout anchors. Keeping a reference lets code move the
     * anchor at runtime, for example by changing its layout parameters. bind still treats it as
     * required, so removing it from the layout breaks every bind call.
     */
    public final Guideline countryCodeGuideline;

    public final FrameLayout countryContainer;

    public final VCFTextView deleteAccount;

    public final ImageView deleteAccountArrow;

    public final ConstraintLayout deleteAccountContainer;

    public final FrameLayout dniContainer;

    public final FrameLayout emailContainer;

    public final FrameLayout firstNameContainer;

    /**
     * The flipper and the children it switches between are separate fields. The children are found
     * through the root, not through the flipper, so their references are valid whichever child is
     * currently displayed.
     */
    public final ViewFlipper flipper;

    public final FrameLayout genderContainer;

    public final FrameLayout idNumberContainer;

    public final FrameLayout lastNameContainer;

    public final VCFTextView logout;

    public final ConstraintLayout logoutContainer;

    public final FrameLayout mainContainer;

    public final FrameLayout middleNameContainer;

    /**
     * The scroll container is required like any other view. Views placed inside it are still found
     * by bind, because the search covers the whole subtree below the root.
     */
    public final NestedScrollView nestedScrollView;

    public final FrameLayout penaContainer;

    public final ConstraintLayout phoneContainer;

    public final ConstraintLayout pictureInfoContainer;

    public final VCFInputEditText playerName;

    public final VCFInputEditText playerNumber;

    public final ConstraintLayout profileInfoContainer;

    /**
     * Uses a third-party image view class. The layout must declare exactly this class under the
     * profilePicture id, or the typed assignment in bind fails.
     */
    public final TPRoundedImageView profilePicture;

    public final FrameLayout profilePictureBackground;

    public final ConstraintLayout profilePictureContainer;

    public final VCFTextView removeAbonadoCard;

    public final ConstraintLayout removeAbonadoContainer;

    public final ConstraintLayout resetPasswordContainer;

    public final VCFTextView saveButton;

    public final ConstraintLayout shirtInfoContainer;

    public final VCFTextView shirtName;

    public final Guideline shirtNameLeftGuideline;

    public final Guideline shirtNameRightGuideline;

    public final Guideline shirtNameTopGuideline;

    /**
     * A plain TextView, while shirtName beside it is a VCFTextView. Each field's declared class
     * must match the widget the layout actually uses under that id.
     */
    public final TextView shirtNumber;

    public final Guideline shirtNumberBottomGuideline;

    /**
     * An animation view from the Lottie library. It is bound the same way as a static view, and
     * starting or stopping the animation is left to the code that holds the binding.
     */
    public final LottieAnimationView shirtPlus;

    public final ConstraintLayout shirtView;

    public final TextView signedOn;

    public final ConstraintLayout signedOnContainer;

    public final TextView signedOnLabel;

    /**
     * userAge is a plain TextView, while userBirthday and the other user fields are
     * VCFInputEditText. Changing a widget's class in the layout means changing the field type here
     * as well.
     */
    public final TextView userAge;

    public final VCFInputEditText userBirthday;

    public final VCFInputEditText userCif;

    public final VCFInputEditText userCity;

    public final Barrier userCniDifIdBarrier;

    public final VCFInputEditText userCompanyName;

    public final VCFInputEditText userCountry;

    public final VCFInputEditText userDni;

    public final VCFInputEditText userEmail;

    public final VCFInputEditText userFirstName;

    public final VCFInputEditText userGender;

    public final VCFInputEditText userIDNumber;

    public final VCFInputEditText userLastName;

    public final VCFInputEditText userMiddleName;

    public final VCFInputEditText userPena;

    public final VCFInputEditText userPhone;

    public final ImageView vcfShirt;

    /**
     * Parameters come in the same order as the fields, and bind's final call must pass arguments
     * in exactly this order. Many neighbouring parameters share a type, such as the runs of
     * FrameLayout or VCFInputEditText. Swapping two of them would still compile but would silently
     * attach the wrong view to a field.
     */
    private FragmentProfileBinding(CoordinatorLayout rootView, ImageView addAbonadoArrow,
                                   VCFTextView addAbonadoCard, ConstraintLayout addAbonadoContainer,
                                   FrameLayout addRemoveAbonadoContainer, ConstraintLayout ageContainer,
                                   TextView ageLabel, FrameLayout birthdayContainer,
                                   ConstraintLayout buttonsContainer, VCFTextView cancelButton,
                                   VCFTextView changePassword, ImageView changePasswordArrow,
                                   FrameLayout cifContainer, FrameLayout cityContainer,
                                   Barrier companyNameBarrier, FrameLayout companyNameContainer,
                                   ConstraintLayout contentContainer, VCFInputEditText countryCode,
                                   Guideline countryCodeGuideline, FrameLayout countryContainer,
                                   VCFTextView deleteAccount, ImageView deleteAccountArrow,
                                   ConstraintLayout deleteAccountContainer, FrameLayout dniContainer,
                                   FrameLayout emailContainer, FrameLayout firstNameContainer,
                                   ViewFlipper flipper, FrameLayout genderContainer,
                                   FrameLayout idNumberContainer, FrameLayout lastNameContainer,
                                   VCFTextView logout, ConstraintLayout logoutContainer,
                                   FrameLayout mainContainer, FrameLayout middleNameContainer,
                                   NestedScrollView nestedScrollView, FrameLayout penaContainer,
                                   ConstraintLayout phoneContainer, ConstraintLayout pictureInfoContainer,
                                   VCFInputEditText playerName, VCFInputEditText playerNumber,
                                   ConstraintLayout profileInfoContainer, TPRoundedImageView profilePicture,
                                   FrameLayout profilePictureBackground,
                                   ConstraintLayout profilePictureContainer,
                                   VCFTextView removeAbonadoCard, ConstraintLayout removeAbonadoContainer,
                                   ConstraintLayout resetPasswordContainer, VCFTextView saveButton,
                                   ConstraintLayout shirtInfoContainer, VCFTextView shirtName,
                                   Guideline shirtNameLeftGuideline, Guideline shirtNameRightGuideline,
                                   Guideline shirtNameTopGuideline, TextView shirtNumber,
                                   Guideline shirtNumberBottomGuideline, LottieAnimationView shirtPlus,
                                   ConstraintLayout shirtView, TextView signedOn,
                                   ConstraintLayout signedOnContainer, TextView signedOnLabel,
                                   TextView userAge, VCFInputEditText userBirthday,
                                   VCFInputEditText userCif, VCFInputEditText userCity,
                                   Barrier userCniDifIdBarrier, VCFInputEditText userCompanyName,
                                   VCFInputEditText userCountry, VCFInputEditText userDni,
                                   VCFInputEditText userEmail, VCFInputEditText userFirstName,
                                   VCFInputEditText userGender, VCFInputEditText userIDNumber,
                                   VCFInputEditText userLastName, VCFInputEditText userMiddleName,
                                   VCFInputEditText userPena, VCFInputEditText userPhone,
                                   ImageView vcfShirt) {
        // No checks happen here. The non-null guarantee comes entirely from bind, which is the
        // only caller, so any new factory must check its arguments the same way.
        this.rootView = rootView;
        this.addAbonadoArrow = addAbonadoArrow;
        this.addAbonadoCard = addAbonadoCard;
        this.addAbonadoContainer = addAbonadoContainer;
        this.addRemoveAbonadoContainer = addRemoveAbonadoContainer;
        this.ageContainer = ageContainer;
        this.ageLabel = ageLabel;
        this.birthdayContainer = birthdayContainer;
        this.buttonsContainer = buttonsContainer;
        this.cancelButton = cancelButton;
        this.changePassword = changePassword;
        this.changePasswordArrow = changePasswordArrow;
        this.cifContainer = cifContainer;
        this.cityContainer = cityContainer;
        this.companyNameBarrier = companyNameBarrier;
        this.companyNameContainer = companyNameContainer;
        this.contentContainer = contentContainer;
        this.countryCode = countryCode;
        this.countryCodeGuideline = countryCodeGuideline;
        this.countryContainer = countryContainer;
        this.deleteAccount = deleteAccount;
        this.deleteAccountArrow = deleteAccountArrow;
        this.deleteAccountContainer = deleteAccountContainer;
        this.dniContainer = dniContainer;
        this.emailContainer = emailContainer;
        this.firstNameContainer = firstNameContainer;
        this.flipper = flipper;
        this.genderContainer = genderContainer;
        this.idNumberContainer = idNumberContainer;
        this.lastNameContainer = lastNameContainer;
        this.logout = logout;
        this.logoutContainer = logoutContainer;
        this.mainContainer = mainContainer;
        this.middleNameContainer = middleNameContainer;
        this.nestedScrollView = nestedScrollView;
        this.penaContainer = penaContainer;
        this.phoneContainer = phoneContainer;
        this.pictureInfoContainer = pictureInfoContainer;
        this.playerName = playerName;
        this.playerNumber = playerNumber;
        this.profileInfoContainer = profileInfoContainer;
        this.profilePicture = profilePicture;
        this.profilePictureBackground = profilePictureBackground;
        this.profilePictureContainer = profilePictureContainer;
        this.removeAbonadoCard = removeAbonadoCard;
        this.removeAbonadoContainer = removeAbonadoContainer;
        this.resetPasswordContainer = resetPasswordContainer;
        this.saveButton = saveButton;
        this.shirtInfoContainer = shirtInfoContainer;
        this.shirtName = shirtName;
        this.shirtNameLeftGuideline = shirtNameLeftGuideline;
        this.shirtNameRightGuideline = shirtNameRightGuideline;
        this.shirtNameTopGuideline = shirtNameTopGuideline;
        this.shirtNumber = shirtNumber;
        this.shirtNumberBottomGuideline = shirtNumberBottomGuideline;
        this.shirtPlus = shirtPlus;
        this.shirtView = shirtView;
        this.signedOn = signedOn;
        this.signedOnContainer = signedOnContainer;
        this.signedOnLabel = signedOnLabel;
        this.userAge = userAge;
        this.userBirthday = userBirthday;
        this.userCif = userCif;
        this.userCity = userCity;
        this.userCniDifIdBarrier = userCniDifIdBarrier;
        this.userCompanyName = userCompanyName;
        this.userCountry = userCountry;
        this.userDni = userDni;
        this.userEmail = userEmail;
        this.userFirstName = userFirstName;
        this.userGender = userGender;
        this.userIDNumber = userIDNumber;
        this.userLastName = userLastName;
        this.userMiddleName = userMiddleName;
        this.userPena = userPena;
        this.userPhone = userPhone;
        this.vcfShirt = vcfShirt;
    }

    /**
     * Returns the same CoordinatorLayout that bind received, not a copy. Adding it to a parent or
     * removing it therefore changes the tree that every field belongs to.
     */
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent with attachment off. The root is therefore created without a parent's
     * layout params and stays detached until the caller adds it somewhere.
     */
    public static FragmentProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches the view directly. When attachment is requested,
     * LayoutInflater.inflate returns the parent rather than the layout's root, and bind needs the
     * root. parent must be non-null when attachToParent is true, because addView is called on it.
     */
    public static FragmentProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Passing parent here, even with attachment off, lets the inflater build layout params
        // that match the parent's type from the layout's attributes.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        // Attaching by hand keeps the return value of inflate equal to the layout's own root in
        // both cases, while the caller still gets the attached behaviour it asked for.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so the same lookups apply whether or not the root was
        // attached. Attachment does not change which descendants exist.
        return bind(root);
    }

    /**
     * rootView must be the layout's top-level view. ViewBindings.findChildViewById searches
     * rootView's children and their subtrees, so each id has to belong to a descendant. A root of
     * the wrong class passes every lookup and then fails at the cast before construction.
     */
    public static FragmentProfileBinding bind(View rootView) {
        // Stops at the first missing view; its id is reported after the block.
        int id;
        // The labelled block serves as a single exit for every failed lookup. A break skips the
        // return and falls through to the exception, and only a run through the whole block
        // reaches the constructor.
        missingId: {
            // The id is stored before each lookup so that a following break reports this id. For
            // example, if addAbonadoArrow is found but addAbonadoCard is not, id holds
            // R.id.addAbonadoCard at the break, the message names that view, and none of the later
            // ids are looked up.
            id = R.id.addAbonadoArrow;
            // findChildViewById is generic, and its return type is inferred from the local
            // variable. A view of a different class under this id therefore throws
            // ClassCastException at this assignment instead of taking the null branch.
            ImageView addAbonadoArrow = ViewBindings.findChildViewById(rootView, id);
            if (addAbonadoArrow == null) {
                break missingId;
            }

            id = R.id.addAbonadoCard;
            VCFTextView addAbonadoCard = ViewBindings.findChildViewById(rootView, id);
            if (addAbonadoCard == null) {
                break missingId;
            }

            id = R.id.addAbonadoContainer;
            ConstraintLayout addAbonadoContainer = ViewBindings.findChildViewById(rootView, id);
            if (addAbonadoContainer == null) {
                break missingId;
            }

            id = R.id.addRemoveAbonadoContainer;
            FrameLayout addRemoveAbonadoContainer = ViewBindings.findChildViewById(rootView, id);
            if (addRemoveAbonadoContainer == null) {
                break missingId;
            }

            id = R.id.ageContainer;
            ConstraintLayout ageContainer = ViewBindings.findChildViewById(rootView, id);
            if (ageContainer == null) {
                break missingId;
            }

            id = R.id.ageLabel;
            TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
            if (ageLabel == null) {
                break missingId;
            }

            // The lookups run in the same order as the fields and constructor parameters. When
            // several views are missing, only the first one in this order is reported, so fixing
            // the layout may reveal further errors one at a time.
            id = R.id.birthdayContainer;
            FrameLayout birthdayContainer = ViewBindings.findChildViewById(rootView, id);
            if (birthdayContainer == null) {
                break missingId;
            }

            id = R.id.buttonsContainer;
            ConstraintLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonsContainer == null) {
                break missingId;
            }

            id = R.id.cancelButton;
            VCFTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.changePassword;
            VCFTextView changePassword = ViewBindings.findChildViewById(rootView, id);
            if (changePassword == null) {
                break missingId;
            }

            id = R.id.changePasswordArrow;
            ImageView changePasswordArrow = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordArrow == null) {
                break missingId;
            }

            id = R.id.cifContainer;
            FrameLayout cifContainer = ViewBindings.findChildViewById(rootView, id);
            if (cifContainer == null) {
                break missingId;
            }

            id = R.id.cityContainer;
            FrameLayout cityContainer = ViewBindings.findChildViewById(rootView, id);
            if (cityContainer == null) {
                break missingId;
            }

            // Barriers are found by id like ordinary views. A layout that drops the barrier but
            // keeps the views it positions still fails here.
            id = R.id.companyNameBarrier;
            Barrier companyNameBarrier = ViewBindings.findChildViewById(rootView, id);
            if (companyNameBarrier == null) {
                break missingId;
            }

            id = R.id.companyNameContainer;
            FrameLayout companyNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (companyNameContainer == null) {
                break missingId;
            }

            id = R.id.contentContainer;
            ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.countryCode;
            VCFInputEditText countryCode = ViewBindings.findChildViewById(rootView, id);
            if (countryCode == null) {
                break missingId;
            }

            // A guideline missing from the layout fails here even though nothing visible depends
            // on the reference.
            id = R.id.countryCodeGuideline;
            Guideline countryCodeGuideline = ViewBindings.findChildViewById(rootView, id);
            if (countryCodeGuideline == null) {
                break missingId;
            }

            id = R.id.countryContainer;
            FrameLayout countryContainer = ViewBindings.findChildViewById(rootView, id);
            if (countryContainer == null) {
                break missingId;
            }

            id = R.id.deleteAccount;
            VCFTextView deleteAccount = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccount == null) {
                break missingId;
            }

            id = R.id.deleteAccountArrow;
            ImageView deleteAccountArrow = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountArrow == null) {
                break missingId;
            }

            id = R.id.deleteAccountContainer;
            ConstraintLayout deleteAccountContainer = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountContainer == null) {
                break missingId;
            }

            id = R.id.dniContainer;
            FrameLayout dniContainer = ViewBindings.findChildViewById(rootView, id);
            if (dniContainer == null) {
                break missingId;
            }

            id = R.id.emailContainer;
            FrameLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
            if (emailContainer == null) {
                break missingId;
            }

            id = R.id.firstNameContainer;
            FrameLayout firstNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (firstNameContainer == null) {
                break missingId;
            }

            // The flipper is required, and its children are looked up independently through
            // rootView. findViewById ignores visibility, so a child that is not currently
            // displayed is still found.
            id = R.id.flipper;
            ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
            if (flipper == null) {
                break missingId;
            }

            id = R.id.genderContainer;
            FrameLayout genderContainer = ViewBindings.findChildViewById(rootView, id);
            if (genderContainer == null) {
                break missingId;
            }

            id = R.id.idNumberContainer;
            FrameLayout idNumberContainer = ViewBindings.findChildViewById(rootView, id);
            if (idNumberContainer == null) {
                break missingId;
            }

            id = R.id.lastNameContainer;
            FrameLayout lastNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (lastNameContainer == null) {
                break missingId;
            }

            id = R.id.logout;
            VCFTextView logout = ViewBindings.findChildViewById(rootView, id);
            if (logout == null) {
                break missingId;
            }

            id = R.id.logoutContainer;
            ConstraintLayout logoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (logoutContainer == null) {
                break missingId;
            }

            id = R.id.mainContainer;
            FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.middleNameContainer;
            FrameLayout middleNameContainer = ViewBindings.findChildViewById(rootView, id);
            if (middleNameContainer == null) {
                break missingId;
            }

            // Lookups go through rootView rather than this scroll view, so views inside the scroll
            // view and views outside it are found the same way.
            id = R.id.nestedScrollView;
            NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
            if (nestedScrollView == null) {
                break missingId;
            }

            id = R.id.penaContainer;
            FrameLayout penaContainer = ViewBindings.findChildViewById(rootView, id);
            if (penaContainer == null) {
                break missingId;
            }

            id = R.id.phoneContainer;
            ConstraintLayout phoneContainer = ViewBindings.findChildViewById(rootView, id);
            if (phoneContainer == null) {
                break missingId;
            }

            id = R.id.pictureInfoContainer;
            ConstraintLayout pictureInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (pictureInfoContainer == null) {
                break missingId;
            }

            id = R.id.playerName;
            VCFInputEditText playerName = ViewBindings.findChildViewById(rootView, id);
            if (playerName == null) {
                break missingId;
            }

            id = R.id.playerNumber;
            VCFInputEditText playerNumber = ViewBindings.findChildViewById(rootView, id);
            if (playerNumber == null) {
                break missingId;
            }

            id = R.id.profileInfoContainer;
            ConstraintLayout profileInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (profileInfoContainer == null) {
                break missingId;
            }

            // The typed assignment requires that the widget under profilePicture be an instance of
            // this rounded image class, which could be a subclass. A plain ImageView under this id
            // would throw ClassCastException here.
            id = R.id.profilePicture;
            TPRoundedImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
            if (profilePicture == null) {
                break missingId;
            }

            id = R.id.profilePictureBackground;
            FrameLayout profilePictureBackground = ViewBindings.findChildViewById(rootView, id);
            if (profilePictureBackground == null) {
                break missingId;
            }

            id = R.id.profilePictureContainer;
            ConstraintLayout profilePictureContainer = ViewBindings.findChildViewById(rootView, id);
            if (profilePictureContainer == null) {
                break missingId;
            }

            id = R.id.removeAbonadoCard;
            VCFTextView removeAbonadoCard = ViewBindings.findChildViewById(rootView, id);
            if (removeAbonadoCard == null) {
                break missingId;
            }

            id = R.id.removeAbonadoContainer;
            ConstraintLayout removeAbonadoContainer = ViewBindings.findChildViewById(rootView, id);
            if (removeAbonadoContainer == null) {
                break missingId;
            }

            id = R.id.resetPasswordContainer;
            ConstraintLayout resetPasswordContainer = ViewBindings.findChildViewById(rootView, id);
            if (resetPasswordContainer == null) {
                break missingId;
            }

            id = R.id.saveButton;
            VCFTextView saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.shirtInfoContainer;
            ConstraintLayout shirtInfoContainer = ViewBindings.findChildViewById(rootView, id);
            if (shirtInfoContainer == null) {
                break missingId;
            }

            id = R.id.shirtName;
            VCFTextView shirtName = ViewBindings.findChildViewById(rootView, id);
            if (shirtName == null) {
                break missingId;
            }

            id = R.id.shirtNameLeftGuideline;
            Guideline shirtNameLeftGuideline = ViewBindings.findChildViewById(rootView, id);
            if (shirtNameLeftGuideline == null) {
                break missingId;
            }

            id = R.id.shirtNameRightGuideline;
            Guideline shirtNameRightGuideline = ViewBindings.findChildViewById(rootView, id);
            if (shirtNameRightGuideline == null) {
                break missingId;
            }

            id = R.id.shirtNameTopGuideline;
            Guideline shirtNameTopGuideline = ViewBindings.findChildViewById(rootView, id);
            if (shirtNameTopGuideline == null) {
                break missingId;
            }

            id = R.id.shirtNumber;
            TextView shirtNumber = ViewBindings.findChildViewById(rootView, id);
            if (shirtNumber == null) {
                break missingId;
            }

            id = R.id.shirtNumberBottomGuideline;
            Guideline shirtNumberBottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (shirtNumberBottomGuideline == null) {
                break missingId;
            }

            // The animation view is found without loading or starting anything. The lookup only
            // returns the existing view instance.
            id = R.id.shirtPlus;
            LottieAnimationView shirtPlus = ViewBindings.findChildViewById(rootView, id);
            if (shirtPlus == null) {
                break missingId;
            }

            id = R.id.shirtView;
            ConstraintLayout shirtView = ViewBindings.findChildViewById(rootView, id);
            if (shirtView == null) {
                break missingId;
            }

            id = R.id.signedOn;
            TextView signedOn = ViewBindings.findChildViewById(rootView, id);
            if (signedOn == null) {
                break missingId;
            }

            id = R.id.signedOnContainer;
            ConstraintLayout signedOnContainer = ViewBindings.findChildViewById(rootView, id);
            if (signedOnContainer == null) {
                break missingId;
            }

            id = R.id.signedOnLabel;
            TextView signedOnLabel = ViewBindings.findChildViewById(rootView, id);
            if (signedOnLabel == null) {
                break missingId;
            }

            id = R.id.userAge;
            TextView userAge = ViewBindings.findChildViewById(rootView, id);
            if (userAge == null) {
                break missingId;
            }

            id = R.id.userBirthday;
            VCFInputEditText userBirthday = ViewBindings.findChildViewById(rootView, id);
            if (userBirthday == null) {
                break missingId;
            }

            id = R.id.userCif;
            VCFInputEditText userCif = ViewBindings.findChildViewById(rootView, id);
            if (userCif == null) {
                break missingId;
            }

            id = R.id.userCity;
            VCFInputEditText userCity = ViewBindings.findChildViewById(rootView, id);
            if (userCity == null) {
                break missingId;
            }

            // Looked up like the other barrier, and likewise required even though it has no
            // visible content.
            id = R.id.userCniDifIdBarrier;
            Barrier userCniDifIdBarrier = ViewBindings.findChildViewById(rootView, id);
            if (userCniDifIdBarrier == null) {
                break missingId;
            }

            id = R.id.userCompanyName;
            VCFInputEditText userCompanyName = ViewBindings.findChildViewById(rootView, id);
            if (userCompanyName == null) {
                break missingId;
            }

            id = R.id.userCountry;
            VCFInputEditText userCountry = ViewBindings.findChildViewById(rootView, id);
            if (userCountry == null) {
                break missingId;
            }

            id = R.id.userDni;
            VCFInputEditText userDni = ViewBindings.findChildViewById(rootView, id);
            if (userDni == null) {
                break missingId;
            }

            id = R.id.userEmail;
            VCFInputEditText userEmail = ViewBindings.findChildViewById(rootView, id);
            if (userEmail == null) {
                break missingId;
            }

            id = R.id.userFirstName;
            VCFInputEditText userFirstName = ViewBindings.findChildViewById(rootView, id);
            if (userFirstName == null) {
                break missingId;
            }

            id = R.id.userGender;
            VCFInputEditText userGender = ViewBindings.findChildViewById(rootView, id);
            if (userGender == null) {
                break missingId;
            }

            id = R.id.userIDNumber;
            VCFInputEditText userIDNumber = ViewBindings.findChildViewById(rootView, id);
            if (userIDNumber == null) {
                break missingId;
            }

            id = R.id.userLastName;
            VCFInputEditText userLastName = ViewBindings.findChildViewById(rootView, id);
            if (userLastName == null) {
                break missingId;
            }

            id = R.id.userMiddleName;
            VCFInputEditText userMiddleName = ViewBindings.findChildViewById(rootView, id);
            if (userMiddleName == null) {
                break missingId;
            }

            id = R.id.userPena;
            VCFInputEditText userPena = ViewBindings.findChildViewById(rootView, id);
            if (userPena == null) {
                break missingId;
            }

            id = R.id.userPhone;
            VCFInputEditText userPhone = ViewBindings.findChildViewById(rootView, id);
            if (userPhone == null) {
                break missingId;
            }

            // This is the last lookup. Only after it succeeds does control leave the block by the
            // return below rather than by a break.
            id = R.id.vcfShirt;
            ImageView vcfShirt = ViewBindings.findChildViewById(rootView, id);
            if (vcfShirt == null) {
                break missingId;
            }

            // The cast runs only after every lookup has succeeded. A root of another class
            // therefore throws ClassCastException instead of the missing-view error. The arguments
            // follow the constructor's parameter order one for one, and all of them are known to
            // be non-null at this point.
            return new FragmentProfileBinding((CoordinatorLayout) rootView, addAbonadoArrow,
                    addAbonadoCard, addAbonadoContainer, addRemoveAbonadoContainer, ageContainer,
                    ageLabel, birthdayContainer, buttonsContainer, cancelButton, changePassword,
                    changePasswordArrow, cifContainer, cityContainer, companyNameBarrier,
                    companyNameContainer, contentContainer, countryCode, countryCodeGuideline,
                    countryContainer, deleteAccount, deleteAccountArrow, deleteAccountContainer,
                    dniContainer, emailContainer, firstNameContainer, flipper, genderContainer,
                    idNumberContainer, lastNameContainer, logout, logoutContainer, mainContainer,
                    middleNameContainer, nestedScrollView, penaContainer, phoneContainer,
                    pictureInfoContainer, playerName, playerNumber, profileInfoContainer,
                    profilePicture, profilePictureBackground, profilePictureContainer,
                    removeAbonadoCard, removeAbonadoContainer, resetPasswordContainer, saveButton,
                    shirtInfoContainer, shirtName, shirtNameLeftGuideline, shirtNameRightGuideline,
                    shirtNameTopGuideline, shirtNumber, shirtNumberBottomGuideline, shirtPlus,
                    shirtView, signedOn, signedOnContainer, signedOnLabel, userAge, userBirthday,
                    userCif, userCity, userCniDifIdBarrier, userCompanyName, userCountry, userDni,
                    userEmail, userFirstName, userGender, userIDNumber, userLastName,
                    userMiddleName, userPena, userPhone, vcfShirt);
        }
        // Resources.getResourceName turns the numeric id left by the break into a readable name of
        // the form package:type/entry, so the message names the view in the layout's own terms.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly filled binding.
        // For a missing addAbonadoCard, the message ends with the resource name that finishes in
        // id/addAbonadoCard.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
