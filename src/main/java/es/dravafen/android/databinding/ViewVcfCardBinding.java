/*
 * Binds the card layout's child views to typed, final fields so callers can reach each one without
 * doing their own lookups. A caller either hands an existing view tree to bind, or hands a parent
 * to inflate, which adds the card layout into that parent and then runs bind on the parent. bind
 * looks up all fifty-two views in a fixed order and builds the object only when every lookup
 * succeeds. The first lookup that finds nothing ends the search with an exception naming that
 * view's id. Once built, the object holds nothing but these references and never searches the tree
 * again.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

/**
 * Instances come only from bind, since the constructor is private, so every public field is a view
 * that bind actually found. Because all fields are final, they keep pointing at those view objects
 * even if the tree is later changed.
 */
public final class ViewVcfCardBinding {
  /**
   * The view whose descendants were searched: the parent passed to inflate, or the view passed to
   * bind. It is never one of the bound views itself, because the lookups skip the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final VCFTextView abonadoArea;

  @NonNull
  public final LinearLayout abonadoAreaContainer;

  @NonNull
  public final VCFTextView abonadoAreaLabel;

  @NonNull
  public final VCFTextView abonadoGates;

  @NonNull
  public final VCFTextView abonadoGatesLabel;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references in the
   * layout, so it can show or hide several card views at once.
   */
  @NonNull
  public final Group abonadoGroup;

  @NonNull
  public final VCFTextView abonadoId;

  @NonNull
  public final VCFTextView abonadoIdLabel;

  /**
   * Typed as the platform TextView, unlike most text fields here, so any TextView subclass with
   * this id passes the cast in bind.
   */
  @NonNull
  public final TextView abonadoName;

  @NonNull
  public final VCFTextView abonadoNumber;

  @NonNull
  public final LinearLayout abonadoNumberContainer;

  @NonNull
  public final VCFTextView abonadoNumberLabel;

  @NonNull
  public final ImageView abonadoQrCode;

  @NonNull
  public final LinearLayout abonadoQrCodeContainer;

  @NonNull
  public final VCFTextView abonadoQrCodeMessage;

  @NonNull
  public final VCFTextView abonadoRow;

  @NonNull
  public final LinearLayout abonadoRowContainer;

  @NonNull
  public final VCFTextView abonadoRowLabel;

  @NonNull
  public final VCFTextView abonadoSeat;

  @NonNull
  public final VCFTextView abonadoSeatLabel;

  @NonNull
  public final VCFTextView abonadoVom;

  @NonNull
  public final VCFTextView abonadoVomLabel;

  /**
   * Typed as plain View, so bind stores the lookup result without a cast and accepts a view of any
   * class with this id.
   */
  @NonNull
  public final View cardBackground;

  @NonNull
  public final ConstraintLayout cardInfoContainer;

  /**
   * Also kept as plain View, for the same reason as cardBackground.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageContainer;

  /**
   * Guidelines are invisible ConstraintLayout anchors used only for positioning. They are still
   * required like any other view, so a layout without this id makes bind fail.
   */
  @NonNull
  public final Guideline imageGuidelineEnd;

  /**
   * Looked up separately from imageGuidelineEnd, so each of the pair must exist on its own.
   */
  @NonNull
  public final Guideline imageGuidelineStart;

  @NonNull
  public final TextView invalidIdText;

  /**
   * Bound as a FrameLayout, so the view with this id must be a FrameLayout or a subclass of it for
   * the cast in bind to succeed.
   */
  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final VCFTextView memberSince;

  @NonNull
  public final LinearLayout memberSinceContainer;

  @NonNull
  public final VCFTextView memberSinceLabel;

  /**
   * Another ConstraintLayout Group, found and bound the same way as abonadoGroup. The views it
   * references are defined in the layout, not here.
   */
  @NonNull
  public final Group membershipGroup;

  @NonNull
  public final ImageView moreOptions;

  /**
   * A Barrier takes its position from the views it references in the layout, yet bind treats it as
   * a required view all the same.
   */
  @NonNull
  public final Barrier nameEndBarrier;

  @NonNull
  public final Barrier numberBottomBarrier;

  /**
   * A ViewFlipper shows one of its children at a time. Which children it holds comes from the
   * layout, not from this class.
   */
  @NonNull
  public final ViewFlipper qrCodeFlipper;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView sharedWithMeLabel;

  @NonNull
  public final Guideline topGuidelineFront;

  @NonNull
  public final ImageView unavailableCardBackground;

  @NonNull
  public final LinearLayout unavailableCardContainer;

  @NonNull
  public final ImageView unavailableCardContainerLeftCorner;

  @NonNull
  public final ImageView unavailableCardContainerRightCorner;

  @NonNull
  public final TextView unavailableCardMessage;

  @NonNull
  public final TextView unavailableCardTitle;

  @NonNull
  public final VCFTextView validUntil;

  @NonNull
  public final VCFTextView validUntilLabel;

  @NonNull
  public final LinearLayout validateIdContainer;

  @NonNull
  public final ImageView validateIdIcon;

  @NonNull
  public final TextView validateIdLabel;

  /**
   * Takes every view in the order the fields are declared. bind is the only caller, and it passes
   * rootView followed by the fifty-two lookup results, all already checked against null. Adding a
   * view to the layout needs a parameter here, a field, and a lookup in bind, with the argument
   * order kept matching. Many parameters share a type, so swapping two of them would still
   * compile.
   */
  private ViewVcfCardBinding(@NonNull View rootView, @NonNull VCFTextView abonadoArea,
      @NonNull LinearLayout abonadoAreaContainer, @NonNull VCFTextView abonadoAreaLabel,
      @NonNull VCFTextView abonadoGates, @NonNull VCFTextView abonadoGatesLabel,
      @NonNull Group abonadoGroup, @NonNull VCFTextView abonadoId, @NonNull VCFTextView abonadoIdLabel,
      @NonNull TextView abonadoName, @NonNull VCFTextView abonadoNumber,
      @NonNull LinearLayout abonadoNumberContainer, @NonNull VCFTextView abonadoNumberLabel,
      @NonNull ImageView abonadoQrCode, @NonNull LinearLayout abonadoQrCodeContainer,
      @NonNull VCFTextView abonadoQrCodeMessage, @NonNull VCFTextView abonadoRow,
      @NonNull LinearLayout abonadoRowContainer, @NonNull VCFTextView abonadoRowLabel,
      @NonNull VCFTextView abonadoSeat, @NonNull VCFTextView abonadoSeatLabel,
      @NonNull VCFTextView abonadoVom, @NonNull VCFTextView abonadoVomLabel,
      @NonNull View cardBackground, @NonNull ConstraintLayout cardInfoContainer,
      @NonNull View divider, @NonNull ImageView imageContainer,
      @NonNull Guideline imageGuidelineEnd, @NonNull Guideline imageGuidelineStart,
      @NonNull TextView invalidIdText, @NonNull FrameLayout loadingView,
      @NonNull VCFTextView memberSince, @NonNull LinearLayout memberSinceContainer,
      @NonNull VCFTextView memberSinceLabel, @NonNull Group membershipGroup,
      @NonNull ImageView moreOptions, @NonNull Barrier nameEndBarrier,
      @NonNull Barrier numberBottomBarrier, @NonNull ViewFlipper qrCodeFlipper,
      @NonNull ImageView shareIcon, @NonNull TextView sharedWithMeLabel,
      @NonNull Guideline topGuidelineFront, @NonNull ImageView unavailableCardBackground,
      @NonNull LinearLayout unavailableCardContainer,
      @NonNull ImageView unavailableCardContainerLeftCorner,
      @NonNull ImageView unavailableCardContainerRightCorner,
      @NonNull TextView unavailableCardMessage, @NonNull TextView unavailableCardTitle,
      @NonNull VCFTextView validUntil, @NonNull VCFTextView validUntilLabel,
      @NonNull LinearLayout validateIdContainer, @NonNull ImageView validateIdIcon,
      @NonNull TextView validateIdLabel) {
    // Plain reference assignments with no checks, because bind has already rejected every null
    // before calling.
    this.rootView = rootView;
    this.abonadoArea = abonadoArea;
    this.abonadoAreaContainer = abonadoAreaContainer;
    this.abonadoAreaLabel = abonadoAreaLabel;
    this.abonadoGates = abonadoGates;
    this.abonadoGatesLabel = abonadoGatesLabel;
    this.abonadoGroup = abonadoGroup;
    this.abonadoId = abonadoId;
    this.abonadoIdLabel = abonadoIdLabel;
    this.abonadoName = abonadoName;
    this.abonadoNumber = abonadoNumber;
    this.abonadoNumberContainer = abonadoNumberContainer;
    this.abonadoNumberLabel = abonadoNumberLabel;
    this.abonadoQrCode = abonadoQrCode;
    this.abonadoQrCodeContainer = abonadoQrCodeContainer;
    this.abonadoQrCodeMessage = abonadoQrCodeMessage;
    this.abonadoRow = abonadoRow;
    this.abonadoRowContainer = abonadoRowContainer;
    this.abonadoRowLabel = abonadoRowLabel;
    this.abonadoSeat = abonadoSeat;
    this.abonadoSeatLabel = abonadoSeatLabel;
    this.abonadoVom = abonadoVom;
    this.abonadoVomLabel = abonadoVomLabel;
    this.cardBackground = cardBackground;
    this.cardInfoContainer = cardInfoContainer;
    this.divider = divider;
    this.imageContainer = imageContainer;
    this.imageGuidelineEnd = imageGuidelineEnd;
    this.imageGuidelineStart = imageGuidelineStart;
    this.invalidIdText = invalidIdText;
    this.loadingView = loadingView;
    this.memberSince = memberSince;
    this.memberSinceContainer = memberSinceContainer;
    this.memberSinceLabel = memberSinceLabel;
    this.membershipGroup = membershipGroup;
    this.moreOptions = moreOptions;
    this.nameEndBarrier = nameEndBarrier;
    this.numberBottomBarrier = numberBottomBarrier;
    this.qrCodeFlipper = qrCodeFlipper;
    this.shareIcon = shareIcon;
    this.sharedWithMeLabel = sharedWithMeLabel;
    this.topGuidelineFront = topGuidelineFront;
    this.unavailableCardBackground = unavailableCardBackground;
    this.unavailableCardContainer = unavailableCardContainer;
    this.unavailableCardContainerLeftCorner = unavailableCardContainerLeftCorner;
    this.unavailableCardContainerRightCorner = unavailableCardContainerRightCorner;
    this.unavailableCardMessage = unavailableCardMessage;
    this.unavailableCardTitle = unavailableCardTitle;
    this.validUntil = validUntil;
    this.validUntilLabel = validUntilLabel;
    this.validateIdContainer = validateIdContainer;
    this.validateIdIcon = validateIdIcon;
    this.validateIdLabel = validateIdLabel;
  }

  /**
   * Returns the same view that was searched, so after inflate it is the caller's parent, not a
   * view created by the inflation.
   */
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Adds the card layout to parent and binds the result. There is no variant that inflates without
   * attaching, so a parent is required.
   */
  @NonNull
  public static ViewVcfCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so a null parent is rejected here, with
    // an exception naming the argument, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this inflate overload attaches the new views to parent and returns
    // parent, so its result is not needed. Calling inflate twice on the same parent adds a second
    // copy of the layout. bind then returns the views of the first copy, because each lookup takes
    // the first match in child order.
    inflater.inflate(R.layout.view_vcf_card, parent);
    // The search starts at parent, so a view already inside parent with one of these ids can be
    // bound in place of the one just inflated.
    return bind(parent);
  }

  /**
   * Looks up each required view below rootView, casts it to its field type, and builds the binding
   * once all are found. For example, if everything up to abonadoGatesLabel is found but
   * abonadoGates is absent, the search stops there and later ids are never checked. The exception
   * then names abonadoGates alone, even if other views are missing too. A view that has the right
   * id but another class fails earlier, with a ClassCastException from the cast rather than the
   * named exception.
   */
  @NonNull
  public static ViewVcfCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error code
    // below, with id still set to the view that was not found.
    missingId: {
      // id is assigned before the lookup, so at the break it already holds the value the error
      // message needs. Swapping the assignment and the lookup would make the message name the
      // previous view instead.
      id = R.id.abonadoArea;
      // findChildViewById searches only the children of rootView and their descendants. If
      // rootView is not a ViewGroup it finds nothing, so this first lookup fails and the error
      // names abonadoArea.
      VCFTextView abonadoArea = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoArea);
      // A null here means no descendant carries this id, and that is the only failure this block
      // reports by name.
      if (abonadoArea == null) {
        break missingId;
      }

      id = R.id.abonadoAreaContainer;
      LinearLayout abonadoAreaContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.abonadoAreaContainer);
      if (abonadoAreaContainer == null) {
        break missingId;
      }

      id = R.id.abonadoAreaLabel;
      VCFTextView abonadoAreaLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoAreaLabel);
      if (abonadoAreaLabel == null) {
        break missingId;
      }

      id = R.id.abonadoGates;
      VCFTextView abonadoGates = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoGates);
      if (abonadoGates == null) {
        break missingId;
      }

      id = R.id.abonadoGatesLabel;
      VCFTextView abonadoGatesLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoGatesLabel);
      if (abonadoGatesLabel == null) {
        break missingId;
      }

      id = R.id.abonadoGroup;
      Group abonadoGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.abonadoGroup);
      if (abonadoGroup == null) {
        break missingId;
      }

      id = R.id.abonadoId;
      VCFTextView abonadoId = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoId);
      if (abonadoId == null) {
        break missingId;
      }

      id = R.id.abonadoIdLabel;
      VCFTextView abonadoIdLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoIdLabel);
      if (abonadoIdLabel == null) {
        break missingId;
      }

      id = R.id.abonadoName;
      TextView abonadoName = (TextView) ViewBindings.findChildViewById(rootView, R.id.abonadoName);
      if (abonadoName == null) {
        break missingId;
      }

      id = R.id.abonadoNumber;
      VCFTextView abonadoNumber = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoNumber);
      if (abonadoNumber == null) {
        break missingId;
      }

      id = R.id.abonadoNumberContainer;
      LinearLayout abonadoNumberContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.abonadoNumberContainer);
      if (abonadoNumberContainer == null) {
        break missingId;
      }

      id = R.id.abonadoNumberLabel;
      VCFTextView abonadoNumberLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoNumberLabel);
      if (abonadoNumberLabel == null) {
        break missingId;
      }

      id = R.id.abonadoQrCode;
      ImageView abonadoQrCode = (ImageView) ViewBindings.findChildViewById(rootView, R.id.abonadoQrCode);
      if (abonadoQrCode == null) {
        break missingId;
      }

      id = R.id.abonadoQrCodeContainer;
      LinearLayout abonadoQrCodeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.abonadoQrCodeContainer);
      if (abonadoQrCodeContainer == null) {
        break missingId;
      }

      id = R.id.abonadoQrCodeMessage;
      VCFTextView abonadoQrCodeMessage = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoQrCodeMessage);
      if (abonadoQrCodeMessage == null) {
        break missingId;
      }

      id = R.id.abonadoRow;
      VCFTextView abonadoRow = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoRow);
      if (abonadoRow == null) {
        break missingId;
      }

      id = R.id.abonadoRowContainer;
      LinearLayout abonadoRowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.abonadoRowContainer);
      if (abonadoRowContainer == null) {
        break missingId;
      }

      id = R.id.abonadoRowLabel;
      VCFTextView abonadoRowLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoRowLabel);
      if (abonadoRowLabel == null) {
        break missingId;
      }

      id = R.id.abonadoSeat;
      VCFTextView abonadoSeat = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoSeat);
      if (abonadoSeat == null) {
        break missingId;
      }

      id = R.id.abonadoSeatLabel;
      VCFTextView abonadoSeatLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoSeatLabel);
      if (abonadoSeatLabel == null) {
        break missingId;
      }

      id = R.id.abonadoVom;
      VCFTextView abonadoVom = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoVom);
      if (abonadoVom == null) {
        break missingId;
      }

      id = R.id.abonadoVomLabel;
      VCFTextView abonadoVomLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.abonadoVomLabel);
      if (abonadoVomLabel == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      View cardBackground = ViewBindings.findChildViewById(rootView, R.id.cardBackground);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.cardInfoContainer;
      ConstraintLayout cardInfoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cardInfoContainer);
      if (cardInfoContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ImageView imageContainer = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imageContainer);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageGuidelineEnd;
      Guideline imageGuidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, R.id.imageGuidelineEnd);
      if (imageGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.imageGuidelineStart;
      Guideline imageGuidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, R.id.imageGuidelineStart);
      if (imageGuidelineStart == null) {
        break missingId;
      }

      id = R.id.invalidIdText;
      TextView invalidIdText = (TextView) ViewBindings.findChildViewById(rootView, R.id.invalidIdText);
      if (invalidIdText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.memberSince;
      VCFTextView memberSince = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.memberSince);
      if (memberSince == null) {
        break missingId;
      }

      id = R.id.memberSinceContainer;
      LinearLayout memberSinceContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.memberSinceContainer);
      if (memberSinceContainer == null) {
        break missingId;
      }

      id = R.id.memberSinceLabel;
      VCFTextView memberSinceLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.memberSinceLabel);
      if (memberSinceLabel == null) {
        break missingId;
      }

      id = R.id.membershipGroup;
      Group membershipGroup = (Group) ViewBindings.findChildViewById(rootView, R.id.membershipGroup);
      if (membershipGroup == null) {
        break missingId;
      }

      id = R.id.moreOptions;
      ImageView moreOptions = (ImageView) ViewBindings.findChildViewById(rootView, R.id.moreOptions);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.nameEndBarrier;
      Barrier nameEndBarrier = (Barrier) ViewBindings.findChildViewById(rootView, R.id.nameEndBarrier);
      if (nameEndBarrier == null) {
        break missingId;
      }

      id = R.id.numberBottomBarrier;
      Barrier numberBottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, R.id.numberBottomBarrier);
      if (numberBottomBarrier == null) {
        break missingId;
      }

      id = R.id.qrCodeFlipper;
      ViewFlipper qrCodeFlipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, R.id.qrCodeFlipper);
      if (qrCodeFlipper == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      ImageView shareIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.shareIcon);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.sharedWithMeLabel;
      TextView sharedWithMeLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.sharedWithMeLabel);
      if (sharedWithMeLabel == null) {
        break missingId;
      }

      id = R.id.topGuidelineFront;
      Guideline topGuidelineFront = (Guideline) ViewBindings.findChildViewById(rootView, R.id.topGuidelineFront);
      if (topGuidelineFront == null) {
        break missingId;
      }

      id = R.id.unavailableCardBackground;
      ImageView unavailableCardBackground = (ImageView) ViewBindings.findChildViewById(rootView, R.id.unavailableCardBackground);
      if (unavailableCardBackground == null) {
        break missingId;
      }

      id = R.id.unavailableCardContainer;
      LinearLayout unavailableCardContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.unavailableCardContainer);
      if (unavailableCardContainer == null) {
        break missingId;
      }

      id = R.id.unavailableCardContainerLeftCorner;
      ImageView unavailableCardContainerLeftCorner = (ImageView) ViewBindings.findChildViewById(rootView, R.id.unavailableCardContainerLeftCorner);
      if (unavailableCardContainerLeftCorner == null) {
        break missingId;
      }

      id = R.id.unavailableCardContainerRightCorner;
      ImageView unavailableCardContainerRightCorner = (ImageView) ViewBindings.findChildViewById(rootView, R.id.unavailableCardContainerRightCorner);
      if (unavailableCardContainerRightCorner == null) {
        break missingId;
      }

      id = R.id.unavailableCardMessage;
      TextView unavailableCardMessage = (TextView) ViewBindings.findChildViewById(rootView, R.id.unavailableCardMessage);
      if (unavailableCardMessage == null) {
        break missingId;
      }

      id = R.id.unavailableCardTitle;
      TextView unavailableCardTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.unavailableCardTitle);
      if (unavailableCardTitle == null) {
        break missingId;
      }

      id = R.id.validUntil;
      VCFTextView validUntil = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.validUntil);
      if (validUntil == null) {
        break missingId;
      }

      id = R.id.validUntilLabel;
      VCFTextView validUntilLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.validUntilLabel);
      if (validUntilLabel == null) {
        break missingId;
      }

      id = R.id.validateIdContainer;
      LinearLayout validateIdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.validateIdContainer);
      if (validateIdContainer == null) {
        break missingId;
      }

      id = R.id.validateIdIcon;
      ImageView validateIdIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.validateIdIcon);
      if (validateIdIcon == null) {
        break missingId;
      }

      id = R.id.validateIdLabel;
      TextView validateIdLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.validateIdLabel);
      if (validateIdLabel == null) {
        break missingId;
      }

      // Reached only when all fifty-two lookups returned non-null views, which is what lets every
      // field be marked non-null.
      return new ViewVcfCardBinding(rootView, abonadoArea, abonadoAreaContainer, abonadoAreaLabel,
          abonadoGates, abonadoGatesLabel, abonadoGroup, abonadoId, abonadoIdLabel, abonadoName,
          abonadoNumber, abonadoNumberContainer, abonadoNumberLabel, abonadoQrCode,
          abonadoQrCodeContainer, abonadoQrCodeMessage, abonadoRow, abonadoRowContainer,
          abonadoRowLabel, abonadoSeat, abonadoSeatLabel, abonadoVom, abonadoVomLabel,
          cardBackground, cardInfoContainer, divider, imageContainer, imageGuidelineEnd,
          imageGuidelineStart, invalidIdText, loadingView, memberSince, memberSinceContainer,
          memberSinceLabel, membershipGroup, moreOptions, nameEndBarrier, numberBottomBarrier,
          qrCodeFlipper, shareIcon, sharedWithMeLabel, topGuidelineFront, unavailableCardBackground,
          unavailableCardContainer, unavailableCardContainerLeftCorner,
          unavailableCardContainerRightCorner, unavailableCardMessage, unavailableCardTitle,
          validUntil, validUntilLabel, validateIdContainer, validateIdIcon, validateIdLabel);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example one ending in id/abonadoGates, so the message names the layout id rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
