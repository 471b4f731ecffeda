/*
 * Holds typed references to the views of the fragment_confirm_profile_step_4 layout, whose root is
 * a CoordinatorLayout. inflate inflates the layout and hands the root to bind, and bind is the
 * only caller of the private constructor. bind looks up all thirteen children by id in a fixed
 * order. It either returns a holder with every field set or throws naming the first id it could
 * not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.KeyboardConstraintLayout;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentConfirmProfileStep4Binding {
  /**
   * Root of the inflated layout, kept private and handed out through getRoot, so callers place the
   * whole tree without reaching into the field.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Guideline animationMiddleGuideline;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final KeyboardConstraintLayout constraintLayout;

  @NonNull
  public final VCFTextView finishButton;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final VCFTextView middleLabel;

  /**
   * A ConstraintLayout Group only refers to other views by id, so changing its visibility is
   * applied to the views it refers to rather than to a box of its own.
   */
  @NonNull
  public final Group textInfoGroup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final VCFTextView topLabel;

  @NonNull
  public final VCFInputEditText userCity;

  @NonNull
  public final VCFInputEditText userCountry;

  private FragmentConfirmProfileStep4Binding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline animationMiddleGuideline, @NonNull AppBarLayout appBar,
      @NonNull KeyboardConstraintLayout constraintLayout, @NonNull VCFTextView finishButton,
      @NonNull ViewFlipper flipper, @NonNull Guideline middleGuideline,
      @NonNull VCFTextView middleLabel, @NonNull Group textInfoGroup, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull VCFTextView topLabel,
      @NonNull VCFInputEditText userCity, @NonNull VCFInputEditText userCountry) {
    this.rootView = rootView;
    this.animationMiddleGuideline = animationMiddleGuideline;
    this.appBar = appBar;
    this.constraintLayout = constraintLayout;
    this.finishButton = finishButton;
    this.flipper = flipper;
    this.middleGuideline = middleGuideline;
    this.middleLabel = middleLabel;
    this.textInfoGroup = textInfoGroup;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topLabel = topLabel;
    this.userCity = userCity;
    this.userCountry = userCountry;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmProfileStep4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmProfileStep4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; attaching stays
    // false here and is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_confirm_profile_step_4, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException, so
    // callers passing true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmProfileStep4Binding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the view that was
    // not found; the block ends in a return, so the code after it runs only after a break.
    missingId: {
      id = R.id.animationMiddleGuideline;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches, and the check below turns that null into an early exit.
      Guideline animationMiddleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (animationMiddleGuideline == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      KeyboardConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.finishButton;
      VCFTextView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.middleGuideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.middleLabel;
      VCFTextView middleLabel = ViewBindings.findChildViewById(rootView, id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.textInfoGroup;
      Group textInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (textInfoGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topLabel;
      VCFTextView topLabel = ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      id = R.id.userCity;
      VCFInputEditText userCity = ViewBindings.findChildViewById(rootView, id);
      if (userCity == null) {
        break missingId;
      }

      id = R.id.userCountry;
      VCFInputEditText userCountry = ViewBindings.findChildViewById(rootView, id);
      if (userCountry == null) {
        break missingId;
      }

      // The root cast runs only after all thirteen lookups succeed, so a root that is not a
      // CoordinatorLayout fails here with ClassCastException instead of the missing-view message.
      return new FragmentConfirmProfileStep4Binding((CoordinatorLayout) rootView,
          animationMiddleGuideline, appBar, constraintLayout, finishButton, flipper, middleGuideline,
          middleLabel, textInfoGroup, toolbar, toolbarTitle, topLabel, userCity, userCountry);
    }
    // getResourceName turns the stored id into its full resource name; with topLabel and userCity
    // both absent, the lookups stop at topLabel, so only topLabel is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
