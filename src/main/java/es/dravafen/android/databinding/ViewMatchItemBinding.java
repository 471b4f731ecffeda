/*
 * Binds the view_match_item layout, whose root is itself the match view. rootView and matchView
 * end up as the same object. inflate creates the view and optionally attaches it, then delegates
 * to bind. bind only checks the argument and casts it, with no child lookups.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFMatchView;

public final class ViewMatchItemBinding {
  @NonNull
  private final VCFMatchView rootView;

  @NonNull
  public final VCFMatchView matchView;

  private ViewMatchItemBinding(@NonNull VCFMatchView rootView, @NonNull VCFMatchView matchView) {
    this.rootView = rootView;
    this.matchView = matchView;
  }

  @NonNull
  public VCFMatchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_match_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMatchItemBinding bind(@NonNull View rootView) {
    // No child lookup would dereference rootView, so a null argument is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a VCFMatchView throws ClassCastException. Both fields are set from this
    // one cast reference.
    VCFMatchView matchView = (VCFMatchView) rootView;
    return new ViewMatchItemBinding((VCFMatchView) rootView, matchView);
  }
}
