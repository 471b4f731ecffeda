/*
 * Holds typed references to the pieces of one view_lineup_formation_item layout: two Guidelines, a
 * plain background View, a VCFTextView and a TPRoundedImageView, all under a ConstraintLayout
 * root. Inflating creates the tree detached from any parent unless attaching is requested. bind
 * then resolves the five ids in declaration order and returns a binding only when every one is
 * present; otherwise it throws a NullPointerException naming the first absent id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import pt.thingpink.viewsminimal.TPRoundedImageView;

import androidx.viewbinding.ViewBindings;

public final class ViewLineupFormationItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are looked up like any other child, so removing one from the layout makes bind fail
   * even if nothing reads this field.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final View playerBackground;

  @NonNull
  public final VCFTextView playerNumber;

  @NonNull
  public final TPRoundedImageView playerPhoto;

  @NonNull
  public final Guideline verticalGuideline;

  private ViewLineupFormationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline horizontalGuideline, @NonNull View playerBackground,
      @NonNull VCFTextView playerNumber, @NonNull TPRoundedImageView playerPhoto,
      @NonNull Guideline verticalGuideline) {
    this.rootView = rootView;
    this.horizontalGuideline = horizontalGuideline;
    this.playerBackground = playerBackground;
    this.playerNumber = playerNumber;
    this.playerPhoto = playerPhoto;
    this.verticalGuideline = verticalGuideline;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineupFormationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLineupFormationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attaching is requested, it happens through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_lineup_formation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLineupFormationItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.horizontalGuideline;
      Guideline horizontalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.playerBackground;
      // No cast here, since the field is typed as a plain View.
      View playerBackground = ViewBindings.findChildViewById(rootView, id);
      if (playerBackground == null) {
        break missingId;
      }

      id = R.id.playerNumber;
      // A view with this id that is not a VCFTextView makes the cast throw ClassCastException
      // instead of the missing-view error.
      VCFTextView playerNumber = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (playerNumber == null) {
        break missingId;
      }

      id = R.id.playerPhoto;
      TPRoundedImageView playerPhoto =
          (TPRoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (playerPhoto == null) {
        break missingId;
      }

      id = R.id.verticalGuideline;
      Guideline verticalGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline == null) {
        break missingId;
      }

      // Constructed only after all five lookups succeed; the root cast requires a
      // ConstraintLayout.
      return new ViewLineupFormationItemBinding((ConstraintLayout) rootView, horizontalGuideline,
          playerBackground, playerNumber, playerPhoto, verticalGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
