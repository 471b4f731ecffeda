/*
 * Wraps the view_booster_item layout, a single FrameLayout with no children bound by ID. inflate
 * builds it and passes it to bind. bind rejects null, casts the root and stores it twice: as the
 * private root and as boosterViewContainer.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewBoosterItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout boosterViewContainer;

  private ViewBoosterItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout boosterViewContainer) {
    this.rootView = rootView;
    this.boosterViewContainer = boosterViewContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBoosterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBoosterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_booster_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBoosterItemBinding bind(@NonNull View rootView) {
    // The parameter is annotated @NonNull, but without this check a cast of null would succeed and
    // the holder would store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so views added to boosterViewContainer go straight into
    // the inflated FrameLayout.
    FrameLayout boosterViewContainer = (FrameLayout) rootView;

    return new ViewBoosterItemBinding((FrameLayout) rootView, boosterViewContainer);
  }
}
