/*
 * Wraps the view_loading_past_matches layout, which exposes only its ConstraintLayout root and no
 * named children. inflate creates the tree and adds it to parent only when asked. bind rejects a
 * null root and casts the rest.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

public final class ViewLoadingPastMatchesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewLoadingPastMatchesBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingPastMatchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingPastMatchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root here; with attachToParent true, parent must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.view_loading_past_matches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingPastMatchesBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below unchanged and produce a binding
    // with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException for any root that is not a ConstraintLayout.
    return new ViewLoadingPastMatchesBinding((ConstraintLayout) rootView);
  }
}
