/*
 * Wraps a layout with no child views to look up: inflate builds it, and bind only checks for a
 * null root and casts it to FrameLayout.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import es.dravafen.android.R;

public final class ViewFeedItemEmptyBinding {
  private final FrameLayout rootView;

  private ViewFeedItemEmptyBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewFeedItemEmptyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFeedItemEmptyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feed_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFeedItemEmptyBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with a ClassCastException, not a missing-id
    // error.
    return new ViewFeedItemEmptyBinding((FrameLayout) rootView);
  }
}
