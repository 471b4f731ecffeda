/*
 * Wraps the live_stream_player_controls layout, whose FrameLayout root has no children bound by
 * ID, so the holder offers only getRoot. inflate creates the root, and bind just checks it and
 * casts it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class LiveStreamPlayerControlsBinding {
  @NonNull
  private final FrameLayout rootView;

  private LiveStreamPlayerControlsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveStreamPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.live_stream_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveStreamPlayerControlsBinding bind(@NonNull View rootView) {
    // Although the parameter is annotated @NonNull, a null argument is rejected here with a
    // NullPointerException that carries the parameter name. A view that is not a FrameLayout fails
    // at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LiveStreamPlayerControlsBinding((FrameLayout) rootView);
  }
}
