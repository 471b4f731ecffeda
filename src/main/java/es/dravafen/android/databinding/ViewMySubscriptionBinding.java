/*
 * Gives typed, non-null references to the 34 views of the view_my_subscription layout, so screen
 * code can use them without its own id lookups. The usual path is inflate, which adds the layout's
 * views into a caller-supplied parent and then passes that parent to bind. bind can also be called
 * directly on a hierarchy that already holds these views. bind looks up each id in a fixed order
 * and either builds the binding with every reference filled or throws on the first id it cannot
 * find, so a constructed binding never holds a null view.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class ViewMySubscriptionBinding {
  /**
   * Kept as a plain View because the root is whatever view bind receives, not a view defined by
   * the layout; after inflate it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView annualPaymentLabel;

  @NonNull
  public final TextView annualPaymentPayer;

  @NonNull
  public final VCFTextView bePartOfFamilyOption;

  @NonNull
  public final ImageView blurredImage;

  @NonNull
  public final ImageView blurredImageSmall1;

  @NonNull
  public final ImageView blurredImageSmall2;

  @NonNull
  public final ImageView blurredImageSmall3;

  @NonNull
  public final ImageView businessClubIcon;

  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final TextView cardMembershipId;

  @NonNull
  public final TextView cardMembershipNumberEmail;

  @NonNull
  public final TextView cardName;

  @NonNull
  public final TextView cardType;

  @NonNull
  public final ImageView divider;

  /**
   * A ConstraintLayout helper whose position follows the views it references; it draws nothing
   * itself.
   */
  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final ImageView exclusiveImage;

  @NonNull
  public final TextView exclusiveLabel;

  @NonNull
  public final TextView familyRoleLabel;

  @NonNull
  public final TextView idLabel;

  @NonNull
  public final ImageView leftDivider;

  @NonNull
  public final TextView negativeCardOption;

  /**
   * A ConstraintLayout helper: changing its visibility applies to every view it references, so the
   * no-membership views can be shown or hidden together.
   */
  @NonNull
  public final Group noMembershipGroup;

  @NonNull
  public final TextView noMembershipSubtitle;

  @NonNull
  public final TextView numberEmailLabel;

  @NonNull
  public final TextView pendingLabel;

  @NonNull
  public final TextView positiveCardOption;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final VCFTextView primaryOption;

  @NonNull
  public final ImageView rightDivider;

  @NonNull
  public final VCFTextView secondaryOption;

  @NonNull
  public final TextView validDate;

  @NonNull
  public final TextView validDateLabel;

  @NonNull
  public final LinearLayout verifiedContainer;

  @NonNull
  public final TextView verifiedLabel;

  /**
   * Private, so bind, which checks every lookup first, is the only way to create an instance; the
   * arguments follow the field order.
   */
  private ViewMySubscriptionBinding(@NonNull View rootView, @NonNull TextView annualPaymentLabel,
      @NonNull TextView annualPaymentPayer, @NonNull VCFTextView bePartOfFamilyOption,
      @NonNull ImageView blurredImage, @NonNull ImageView blurredImageSmall1,
      @NonNull ImageView blurredImageSmall2, @NonNull ImageView blurredImageSmall3,
      @NonNull ImageView businessClubIcon, @NonNull ConstraintLayout card,
      @NonNull TextView cardMembershipId, @NonNull TextView cardMembershipNumberEmail,
      @NonNull TextView cardName, @NonNull TextView cardType, @NonNull ImageView divider,
      @NonNull Barrier dividerBarrier, @NonNull ImageView exclusiveImage,
      @NonNull TextView exclusiveLabel, @NonNull TextView familyRoleLabel, @NonNull TextView idLabel,
      @NonNull ImageView leftDivider, @NonNull TextView negativeCardOption,
      @NonNull Group noMembershipGroup, @NonNull TextView noMembershipSubtitle,
      @NonNull TextView numberEmailLabel, @NonNull TextView pendingLabel,
      @NonNull TextView positiveCardOption, @NonNull TextView priceText,
      @NonNull VCFTextView primaryOption, @NonNull ImageView rightDivider,
      @NonNull VCFTextView secondaryOption, @NonNull TextView validDate,
      @NonNull TextView validDateLabel, @NonNull LinearLayout verifiedContainer,
      @NonNull TextView verifiedLabel) {
    this.rootView = rootView;
    this.annualPaymentLabel = annualPaymentLabel;
    this.annualPaymentPayer = annualPaymentPayer;
    this.bePartOfFamilyOption = bePartOfFamilyOption;
    this.blurredImage = blurredImage;
    this.blurredImageSmall1 = blurredImageSmall1;
    this.blurredImageSmall2 = blurredImageSmall2;
    this.blurredImageSmall3 = blurredImageSmall3;
    this.businessClubIcon = businessClubIcon;
    this.card = card;
    this.cardMembershipId = cardMembershipId;
    this.cardMembershipNumberEmail = cardMembershipNumberEmail;
    this.cardName = cardName;
    this.cardType = cardType;
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.exclusiveImage = exclusiveImage;
    this.exclusiveLabel = exclusiveLabel;
    this.familyRoleLabel = familyRoleLabel;
    this.idLabel = idLabel;
    this.leftDivider = leftDivider;
    this.negativeCardOption = negativeCardOption;
    this.noMembershipGroup = noMembershipGroup;
    this.noMembershipSubtitle = noMembershipSubtitle;
    this.numberEmailLabel = numberEmailLabel;
    this.pendingLabel = pendingLabel;
    this.positiveCardOption = positiveCardOption;
    this.priceText = priceText;
    this.primaryOption = primaryOption;
    this.rightDivider = rightDivider;
    this.secondaryOption = secondaryOption;
    this.validDate = validDate;
    this.validDateLabel = validDateLabel;
    this.verifiedContainer = verifiedContainer;
    this.verifiedLabel = verifiedLabel;
  }

  /**
   * Returns the exact view bind was given, so after inflate this is the parent that received the
   * layout's views, not a newly created view.
   */
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Only this parent-taking form exists, because the layout's views are added straight into an
   * existing parent rather than returned as a detached root.
   */
  @NonNull
  public static ViewMySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the argument's name before the inflater is touched; the @NonNull annotation
    // alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument LayoutInflater.inflate attaches the inflated views
    // to parent; its return value is not needed because parent is what gets bound.
    inflater.inflate(R.layout.view_my_subscription, parent);
    // Binding the parent means the lookups search everything under parent, so any view there with
    // a matching id can be found, not only the ones just inflated.
    return bind(parent);
  }

  /**
   * Throws NullPointerException instead of returning null when a view is missing, so callers need
   * no null checks on the fields.
   */
  @NonNull
  public static ViewMySubscriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    // A labelled block: every failed lookup breaks out of it, which skips the return at its end
    // and falls through to the error code below.
    missingId: {
      id = R.id.annualPaymentLabel;
      // findChildViewById returns null when no view with the id is found; its generic return type
      // lets the result be assigned without an explicit cast.
      TextView annualPaymentLabel = ViewBindings.findChildViewById(rootView, R.id.annualPaymentLabel);
      if (annualPaymentLabel == null) {
        break missingId;
      }

      // For example, if annualPaymentLabel is found but annualPaymentPayer is not, id still holds
      // R.id.annualPaymentPayer at the break, and that id is the one named in the exception.
      id = R.id.annualPaymentPayer;
      TextView annualPaymentPayer = ViewBindings.findChildViewById(rootView, R.id.annualPaymentPayer);
      if (annualPaymentPayer == null) {
        break missingId;
      }

      id = R.id.bePartOfFamilyOption;
      // The generic lookup is checked against VCFTextView at this assignment, so a view of an
      // unrelated class under this id fails with ClassCastException rather than a null.
      VCFTextView bePartOfFamilyOption = ViewBindings.findChildViewById(rootView, R.id.bePartOfFamilyOption);
      if (bePartOfFamilyOption == null) {
        break missingId;
      }

      id = R.id.blurredImage;
      ImageView blurredImage = ViewBindings.findChildViewById(rootView, R.id.blurredImage);
      if (blurredImage == null) {
        break missingId;
      }

      id = R.id.blurredImageSmall1;
      ImageView blurredImageSmall1 = ViewBindings.findChildViewById(rootView, R.id.blurredImageSmall1);
      if (blurredImageSmall1 == null) {
        break missingId;
      }

      id = R.id.blurredImageSmall2;
      ImageView blurredImageSmall2 = ViewBindings.findChildViewById(rootView, R.id.blurredImageSmall2);
      if (blurredImageSmall2 == null) {
        break missingId;
      }

      id = R.id.blurredImageSmall3;
      ImageView blurredImageSmall3 = ViewBindings.findChildViewById(rootView, R.id.blurredImageSmall3);
      if (blurredImageSmall3 == null) {
        break missingId;
      }

      id = R.id.businessClubIcon;
      ImageView businessClubIcon = ViewBindings.findChildViewById(rootView, R.id.businessClubIcon);
      if (businessClubIcon == null) {
        break missingId;
      }

      // The order of these checks only decides which id is reported: when several views are
      // missing, the exception names just the first one in this sequence.
      id = R.id.card;
      ConstraintLayout card = ViewBindings.findChildViewById(rootView, R.id.card);
      if (card == null) {
        break missingId;
      }

      id = R.id.cardMembershipId;
      TextView cardMembershipId = ViewBindings.findChildViewById(rootView, R.id.cardMembershipId);
      if (cardMembershipId == null) {
        break missingId;
      }

      id = R.id.cardMembershipNumberEmail;
      TextView cardMembershipNumberEmail = ViewBindings.findChildViewById(rootView, R.id.cardMembershipNumberEmail);
      if (cardMembershipNumberEmail == null) {
        break missingId;
      }

      id = R.id.cardName;
      TextView cardName = ViewBindings.findChildViewById(rootView, R.id.cardName);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.cardType;
      TextView cardType = ViewBindings.findChildViewById(rootView, R.id.cardType);
      if (cardType == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dividerBarrier;
      Barrier dividerBarrier = ViewBindings.findChildViewById(rootView, R.id.dividerBarrier);
      if (dividerBarrier == null) {
        break missingId;
      }

      id = R.id.exclusiveImage;
      ImageView exclusiveImage = ViewBindings.findChildViewById(rootView, R.id.exclusiveImage);
      if (exclusiveImage == null) {
        break missingId;
      }

      id = R.id.exclusiveLabel;
      TextView exclusiveLabel = ViewBindings.findChildViewById(rootView, R.id.exclusiveLabel);
      if (exclusiveLabel == null) {
        break missingId;
      }

      id = R.id.familyRoleLabel;
      TextView familyRoleLabel = ViewBindings.findChildViewById(rootView, R.id.familyRoleLabel);
      if (familyRoleLabel == null) {
        break missingId;
      }

      id = R.id.idLabel;
      TextView idLabel = ViewBindings.findChildViewById(rootView, R.id.idLabel);
      if (idLabel == null) {
        break missingId;
      }

      id = R.id.leftDivider;
      ImageView leftDivider = ViewBindings.findChildViewById(rootView, R.id.leftDivider);
      if (leftDivider == null) {
        break missingId;
      }

      id = R.id.negativeCardOption;
      TextView negativeCardOption = ViewBindings.findChildViewById(rootView, R.id.negativeCardOption);
      if (negativeCardOption == null) {
        break missingId;
      }

      // A Group is found like any other child because ConstraintLayout helpers are views in the
      // hierarchy with their own ids.
      id = R.id.noMembershipGroup;
      Group noMembershipGroup = ViewBindings.findChildViewById(rootView, R.id.noMembershipGroup);
      if (noMembershipGroup == null) {
        break missingId;
      }

      id = R.id.noMembershipSubtitle;
      TextView noMembershipSubtitle = ViewBindings.findChildViewById(rootView, R.id.noMembershipSubtitle);
      if (noMembershipSubtitle == null) {
        break missingId;
      }

      id = R.id.numberEmailLabel;
      TextView numberEmailLabel = ViewBindings.findChildViewById(rootView, R.id.numberEmailLabel);
      if (numberEmailLabel == null) {
        break missingId;
      }

      id = R.id.pendingLabel;
      TextView pendingLabel = ViewBindings.findChildViewById(rootView, R.id.pendingLabel);
      if (pendingLabel == null) {
        break missingId;
      }

      id = R.id.positiveCardOption;
      TextView positiveCardOption = ViewBindings.findChildViewById(rootView, R.id.positiveCardOption);
      if (positiveCardOption == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, R.id.priceText);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.primaryOption;
      VCFTextView primaryOption = ViewBindings.findChildViewById(rootView, R.id.primaryOption);
      if (primaryOption == null) {
        break missingId;
      }

      id = R.id.rightDivider;
      ImageView rightDivider = ViewBindings.findChildViewById(rootView, R.id.rightDivider);
      if (rightDivider == null) {
        break missingId;
      }

      id = R.id.secondaryOption;
      VCFTextView secondaryOption = ViewBindings.findChildViewById(rootView, R.id.secondaryOption);
      if (secondaryOption == null) {
        break missingId;
      }

      id = R.id.validDate;
      TextView validDate = ViewBindings.findChildViewById(rootView, R.id.validDate);
      if (validDate == null) {
        break missingId;
      }

      id = R.id.validDateLabel;
      TextView validDateLabel = ViewBindings.findChildViewById(rootView, R.id.validDateLabel);
      if (validDateLabel == null) {
        break missingId;
      }

      id = R.id.verifiedContainer;
      LinearLayout verifiedContainer = ViewBindings.findChildViewById(rootView, R.id.verifiedContainer);
      if (verifiedContainer == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 34 references are non-null.
      id = R.id.verifiedLabel;
      TextView verifiedLabel = ViewBindings.findChildViewById(rootView, R.id.verifiedLabel);
      if (verifiedLabel == null) {
        break missingId;
      }

      // rootView is passed uncast, because the root field is a plain View and bind accepts any
      // view type here.
      return new ViewMySubscriptionBinding(rootView, annualPaymentLabel, annualPaymentPayer,
          bePartOfFamilyOption, blurredImage, blurredImageSmall1, blurredImageSmall2,
          blurredImageSmall3, businessClubIcon, card, cardMembershipId, cardMembershipNumberEmail,
          cardName, cardType, divider, dividerBarrier, exclusiveImage, exclusiveLabel,
          familyRoleLabel, idLabel, leftDivider, negativeCardOption, noMembershipGroup,
          noMembershipSubtitle, numberEmailLabel, pendingLabel, positiveCardOption, priceText,
          primaryOption, rightDivider, secondaryOption, validDate, validDateLabel, verifiedContainer,
          verifiedLabel);
    }
    // getResourceName turns the numeric id back into a readable name of the form package:id/entry,
    // for example one ending in id/annualPaymentPayer, so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Uses the same exception type as the parent check in inflate, so both failure paths surface
    // as NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
