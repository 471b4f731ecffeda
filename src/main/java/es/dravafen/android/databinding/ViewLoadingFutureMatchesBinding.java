/*
 * Wraps the view_loading_future_matches layout, which exposes no child views, only its
 * ConstraintLayout root. inflate builds the tree and adds it to parent only when asked. bind
 * checks the root for null and casts it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

public final class ViewLoadingFutureMatchesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewLoadingFutureMatchesBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingFutureMatchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingFutureMatchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading_future_matches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingFutureMatchesBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds in Java, which would otherwise give a binding whose
    // getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a ConstraintLayout.
    return new ViewLoadingFutureMatchesBinding((ConstraintLayout) rootView);
  }
}
