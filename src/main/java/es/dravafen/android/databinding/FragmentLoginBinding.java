/*
 * Gives typed access to the nine required children of the fragment_login layout under a
 * CoordinatorLayout root. Inflation builds the tree and hands the root to bind. bind looks up each
 * child by id in a fixed order, throws naming the first missing one, and otherwise builds a holder
 * whose fields never change. Each lookup is assigned to a typed local, so the views in the layout
 * must be of the declared classes, such as KeyboardConstraintLayout and VCFTextView, or a
 * ClassCastException is thrown.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.KeyboardConstraintLayout;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  /**
   * Typed as plain View, so any element carrying this id binds without a class check.
   */
  @NonNull
  public final View backgroundImageShadow;

  @NonNull
  public final KeyboardConstraintLayout constraintLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFTextView loginButton;

  @NonNull
  public final VCFTextView loginHeader;

  @NonNull
  public final VCFTextView loginTopDescription;

  @NonNull
  public final Guideline middleGuideline;

  @NonNull
  public final ImageView soyValenciaCFImage;

  private FragmentLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull View backgroundImageShadow,
      @NonNull KeyboardConstraintLayout constraintLayout, @NonNull ViewFlipper flipper,
      @NonNull VCFTextView loginButton, @NonNull VCFTextView loginHeader,
      @NonNull VCFTextView loginTopDescription, @NonNull Guideline middleGuideline,
      @NonNull ImageView soyValenciaCFImage) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.backgroundImageShadow = backgroundImageShadow;
    this.constraintLayout = constraintLayout;
    this.flipper = flipper;
    this.loginButton = loginButton;
    this.loginHeader = loginHeader;
    this.loginTopDescription = loginTopDescription;
    this.middleGuideline = middleGuideline;
    this.soyValenciaCFImage = soyValenciaCFImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, because with attachToRoot true it would return the
    // parent rather than the new root. Attaching is done below so bind still receives the root;
    // that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error below can name it.
    int id;
    // Each lookup assigns id before searching, so on a break id names exactly the view that
    // failed. For example, a layout with the six views before middleGuideline but not that one
    // breaks at its check.
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.backgroundImageShadow;
      View backgroundImageShadow = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageShadow == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      // The result is cast to KeyboardConstraintLayout, so a plain ConstraintLayout with this id
      // throws ClassCastException here instead of the missing-view error.
      KeyboardConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.loginButton;
      VCFTextView loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginHeader;
      VCFTextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.loginTopDescription;
      VCFTextView loginTopDescription = ViewBindings.findChildViewById(rootView, id);
      if (loginTopDescription == null) {
        break missingId;
      }

      id = R.id.middleGuideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.soyValenciaCFImage;
      ImageView soyValenciaCFImage = ViewBindings.findChildViewById(rootView, id);
      if (soyValenciaCFImage == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only after all nine lookups pass.
      return new FragmentLoginBinding((CoordinatorLayout) rootView, backgroundImage,
          backgroundImageShadow, constraintLayout, flipper, loginButton, loginHeader,
          loginTopDescription, middleGuideline, soyValenciaCFImage);
    }
    // Turns the int id of the first missing view into its readable resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
