/*
 * Holds typed references to the views of the splash layout, whose root is a ConstraintLayout. bind
 * finds the guideline, logo and animation below the root by id, uses the root itself as container,
 * and throws a NullPointerException naming the first of those ids it cannot find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;

public final class ActivitySplashBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final ImageView bottomLogo;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomGuideline, @NonNull ImageView bottomLogo,
      @NonNull ConstraintLayout container, @NonNull LottieAnimationView loadingAnimation) {
    this.rootView = rootView;
    this.bottomGuideline = bottomGuideline;
    this.bottomLogo = bottomLogo;
    this.container = container;
    this.loadingAnimation = loadingAnimation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView, so bind gets the ConstraintLayout root rather than parent;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.bottomGuideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.bottomLogo;
      ImageView bottomLogo = ViewBindings.findChildViewById(rootView, id);
      if (bottomLogo == null) {
        break missingId;
      }

      // container is the root itself, cast rather than looked up, so getRoot and container are the
      // same view; a root of another type throws ClassCastException here, after the first two
      // lookups.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, bottomGuideline, bottomLogo,
          container, loadingAnimation);
    }
    // Example: a tree lacking only loadingAnimation passes the first two lookups and the cast,
    // leaves the block with id set to R.id.loadingAnimation, and the message ends in
    // id/loadingAnimation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
