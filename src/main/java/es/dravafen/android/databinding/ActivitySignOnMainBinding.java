/*
 * Wraps the sign-on layout, whose root is a FrameLayout with no child views to look up, so bind
 * only checks and casts the root.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ActivitySignOnMainBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivitySignOnMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignOnMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignOnMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sign_on_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignOnMainBinding bind(@NonNull View rootView) {
    // bind checks for null itself despite the @NonNull annotation, failing with the message
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and the root are one object, so getRoot and container refer to the same
    // FrameLayout; a root of another type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivitySignOnMainBinding((FrameLayout) rootView, container);
  }
}
