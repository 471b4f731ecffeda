/*
 * Gives typed access to the views of the activity_validation layout. The layout is built with
 * inflate, or an existing tree is passed to bind. bind checks sixteen child ids in a fixed order
 * and passes the results, together with the root as a CoordinatorLayout, into the private
 * constructor. The first id that finds no view ends the lookups, and bind throws
 * NullPointerException with that id's resource name. The holder keeps no other state, and every
 * reference is final.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ActivityValidationBinding {
  /**
   * The layout root, returned by getRoot. Unlike some sibling layouts, no public field exposes it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView faceImage;

  @NonNull
  public final ImageView faceImageState;

  @NonNull
  public final TextView faceMessage;

  @NonNull
  public final TextView faceTitle;

  @NonNull
  public final ViewFlipper flipper;

  /**
   * Declared as plain View because bind does no cast for this id, so any view type under that id
   * satisfies it.
   */
  @NonNull
  public final View iconBackground;

  @NonNull
  public final ImageView idImage;

  @NonNull
  public final ImageView idImagePlaceholder;

  @NonNull
  public final ImageView idImageState;

  @NonNull
  public final TextView idMessage;

  @NonNull
  public final TextView idName;

  @NonNull
  public final TextView idTitle;

  /**
   * This field and the two other VCFTextView fields are cast in bind. A view of another type under
   * one of their ids throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final VCFTextView startFaceScanButton;

  @NonNull
  public final VCFTextView startIdScanButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final VCFTextView validateButton;

  /**
   * Reachable only from bind. The argument order must match the call in bind, because several
   * parameters share a type: six ImageView-or-TextView pairs and three VCFTextView values could be
   * swapped without a compile error.
   */
  private ActivityValidationBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView faceImage, @NonNull ImageView faceImageState,
      @NonNull TextView faceMessage, @NonNull TextView faceTitle, @NonNull ViewFlipper flipper,
      @NonNull View iconBackground, @NonNull ImageView idImage,
      @NonNull ImageView idImagePlaceholder, @NonNull ImageView idImageState,
      @NonNull TextView idMessage, @NonNull TextView idName, @NonNull TextView idTitle,
      @NonNull VCFTextView startFaceScanButton, @NonNull VCFTextView startIdScanButton,
      @NonNull Toolbar toolbar, @NonNull VCFTextView validateButton) {
    this.rootView = rootView;
    this.faceImage = faceImage;
    this.faceImageState = faceImageState;
    this.faceMessage = faceMessage;
    this.faceTitle = faceTitle;
    this.flipper = flipper;
    this.iconBackground = iconBackground;
    this.idImage = idImage;
    this.idImagePlaceholder = idImagePlaceholder;
    this.idImageState = idImageState;
    this.idMessage = idMessage;
    this.idName = idName;
    this.idTitle = idTitle;
    this.startFaceScanButton = startFaceScanButton;
    this.startIdScanButton = startIdScanButton;
    this.toolbar = toolbar;
    this.validateButton = validateButton;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityValidationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityValidationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the layout root itself. The parent, if any,
    // contributes only layout parameters.
    View root = inflater.inflate(R.layout.activity_validation, parent, false);
    if (attachToParent) {
      // A true flag needs a non-null parent. Otherwise addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityValidationBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Each lookup first stores its id, so a break leaves id pointing at the view that was not
      // found.
      id = R.id.faceImage;
      ImageView faceImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (faceImage == null) {
        break missingId;
      }

      id = R.id.faceImageState;
      ImageView faceImageState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (faceImageState == null) {
        break missingId;
      }

      id = R.id.faceMessage;
      TextView faceMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (faceMessage == null) {
        break missingId;
      }

      id = R.id.faceTitle;
      TextView faceTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (faceTitle == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.iconBackground;
      // No cast is applied here, matching the View type of the field.
      View iconBackground = ViewBindings.findChildViewById(rootView, id);
      if (iconBackground == null) {
        break missingId;
      }

      id = R.id.idImage;
      ImageView idImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idImage == null) {
        break missingId;
      }

      id = R.id.idImagePlaceholder;
      ImageView idImagePlaceholder = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.idImageState;
      ImageView idImageState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (idImageState == null) {
        break missingId;
      }

      id = R.id.idMessage;
      TextView idMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idMessage == null) {
        break missingId;
      }

      id = R.id.idName;
      TextView idName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idName == null) {
        break missingId;
      }

      id = R.id.idTitle;
      TextView idTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (idTitle == null) {
        break missingId;
      }

      id = R.id.startFaceScanButton;
      // The cast runs only when the lookup returned a view. A null result skips it and breaks with
      // this id.
      VCFTextView startFaceScanButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (startFaceScanButton == null) {
        break missingId;
      }

      id = R.id.startIdScanButton;
      VCFTextView startIdScanButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (startIdScanButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.validateButton;
      VCFTextView validateButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (validateButton == null) {
        break missingId;
      }

      // The root is cast only here, after all sixteen lookups succeed. A missing view is therefore
      // reported before a wrong root type can throw ClassCastException.
      return new ActivityValidationBinding((CoordinatorLayout) rootView, faceImage, faceImageState,
          faceMessage, faceTitle, flipper, iconBackground, idImage, idImagePlaceholder,
          idImageState, idMessage, idName, idTitle, startFaceScanButton, startIdScanButton, toolbar,
          validateButton);
    }
    // Example: if validateButton is the only absent view, every earlier lookup passes, id ends as
    // R.id.validateButton, and the message ends with a name of the form package:id/validateButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
