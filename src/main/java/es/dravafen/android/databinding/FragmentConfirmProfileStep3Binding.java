/*
 * Binds the views of the fragment_confirm_profile_step_3 layout, including three Guideline views,
 * to final fields. Either inflate overload creates the tree and passes its root to bind, which
 * alone builds instances. bind looks up thirteen children in a fixed order and throws
 * NullPointerException naming the first absent id. The root itself must be a CoordinatorLayout,
 * while constraintLayout is a separate child located by id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.KeyboardConstraintLayout;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentConfirmProfileStep3Binding {
  /**
   * Root returned by getRoot(); bind produces it by casting the view it receives to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Guidelines are bound like any other view, so deleting one from the layout makes bind throw
   * even if no caller reads that field.
   */
  @NonNull
  public final Guideline animationMiddleGuideline;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * A child found by id, distinct from the root, and typed as KeyboardConstraintLayout rather than
   * a plain ConstraintLayout.
   */
  @NonNull
  public final KeyboardConstraintLayout constraintLayout;

  @NonNull
  public final VCFInputEditText countryCode;

  @NonNull
  public final Guideline countryCodeGuideline;

  @NonNull
  public final ConstraintLayout inputBoxPanel;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final VCFTextView middleLabel;

  @NonNull
  public final VCFTextView nextButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final VCFTextView topLabel;

  @NonNull
  public final VCFInputEditText userPhone;

  /**
   * Private, so a binding exists only after bind has found all thirteen children.
   */
  private FragmentConfirmProfileStep3Binding(@NonNull CoordinatorLayout rootView,
      @NonNull Guideline animationMiddleGuideline, @NonNull AppBarLayout appBar,
      @NonNull KeyboardConstraintLayout constraintLayout, @NonNull VCFInputEditText countryCode,
      @NonNull Guideline countryCodeGuideline, @NonNull ConstraintLayout inputBoxPanel,
      @NonNull Guideline middleGuideline, @NonNull VCFTextView middleLabel,
      @NonNull VCFTextView nextButton, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull VCFTextView topLabel, @NonNull VCFInputEditText userPhone) {
    this.rootView = rootView;
    this.animationMiddleGuideline = animationMiddleGuideline;
    this.appBar = appBar;
    this.constraintLayout = constraintLayout;
    this.countryCode = countryCode;
    this.countryCodeGuideline = countryCodeGuideline;
    this.inputBoxPanel = inputBoxPanel;
    this.middleGuideline = middleGuideline;
    this.middleLabel = middleLabel;
    this.nextButton = nextButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topLabel = topLabel;
    this.userPhone = userPhone;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmProfileStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmProfileStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the layout root instead of the parent, and
    // the parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_confirm_profile_step_3, parent, false);
    // Attaching manually keeps root as the bound view; a true flag with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmProfileStep3Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so a break leaves it naming the first missing view; if
    // both countryCode and userPhone are absent, the message names countryCode, which is looked up
    // fourth, while userPhone is last.
    missingId: {
      id = R.id.animationMiddleGuideline;
      Guideline animationMiddleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (animationMiddleGuideline == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // If the view with this id is not a KeyboardConstraintLayout, the cast throws
      // ClassCastException instead of the missing-view error.
      KeyboardConstraintLayout constraintLayout = (KeyboardConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.countryCode;
      VCFInputEditText countryCode = (VCFInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.countryCodeGuideline;
      Guideline countryCodeGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (countryCodeGuideline == null) {
        break missingId;
      }

      id = R.id.inputBoxPanel;
      ConstraintLayout inputBoxPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputBoxPanel == null) {
        break missingId;
      }

      id = R.id.middleGuideline;
      Guideline middleGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.middleLabel;
      VCFTextView middleLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.nextButton;
      VCFTextView nextButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.topLabel;
      VCFTextView topLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      id = R.id.userPhone;
      VCFInputEditText userPhone = (VCFInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userPhone == null) {
        break missingId;
      }

      // The root cast happens only here, after all thirteen lookups, so a root of the wrong type
      // is detected only once every child was found.
      return new FragmentConfirmProfileStep3Binding((CoordinatorLayout) rootView,
          animationMiddleGuideline, appBar, constraintLayout, countryCode, countryCodeGuideline,
          inputBoxPanel, middleGuideline, middleLabel, nextButton, toolbar, toolbarTitle, topLabel,
          userPhone);
    }
    // Reached only through a break; the numeric id is turned into its full resource name so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
