/*
 * Wraps the view_live_stream_item layout, whose root FrameLayout is also its only named view. bind
 * performs no id lookup at all: it checks rootView against null and stores the same FrameLayout in
 * both fields.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewLiveStreamItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout liveStreamViewContainer;

  private ViewLiveStreamItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout liveStreamViewContainer) {
    this.rootView = rootView;
    // This is the same object as rootView, because bind passes the root for both arguments.
    this.liveStreamViewContainer = liveStreamViewContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveStreamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveStreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a non-null parent is required, since addView is called on it.
    View root = inflater.inflate(R.layout.view_live_stream_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLiveStreamItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts throw ClassCastException if rootView is not a FrameLayout.
    return new ViewLiveStreamItemBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
