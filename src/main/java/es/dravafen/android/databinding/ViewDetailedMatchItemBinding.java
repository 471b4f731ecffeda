/*
 * Wraps a layout whose root is itself a VCFDetailedMatchView, so bind performs no child lookup. It
 * checks the root for null, casts it, and stores that single view as both root and matchView. Any
 * other view type makes the cast throw a ClassCastException.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFDetailedMatchView;

public final class ViewDetailedMatchItemBinding {
  @NonNull
  private final VCFDetailedMatchView rootView;

  @NonNull
  public final VCFDetailedMatchView matchView;

  private ViewDetailedMatchItemBinding(@NonNull VCFDetailedMatchView rootView,
      @NonNull VCFDetailedMatchView matchView) {
    this.rootView = rootView;
    this.matchView = matchView;
  }

  @NonNull
  public VCFDetailedMatchView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailedMatchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDetailedMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_detailed_match_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDetailedMatchItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // matchView and rootView end up as the same object, and nothing is searched by id.
    VCFDetailedMatchView matchView = (VCFDetailedMatchView) rootView;

    return new ViewDetailedMatchItemBinding((VCFDetailedMatchView) rootView, matchView);
  }
}
