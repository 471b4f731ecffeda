/*
 * Binds the complete-session screen, whose ConstraintLayout root is exposed as container. It also
 * finds one FrameLayout child, containerFrame, by ID. bind throws if that child is missing.
 * Otherwise it returns a binding whose getRoot and container are the same view.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ActivityCompleteSessionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FrameLayout containerFrame;

  private ActivityCompleteSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull FrameLayout containerFrame) {
    this.rootView = rootView;
    this.container = container;
    this.containerFrame = containerFrame;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompleteSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompleteSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_complete_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompleteSessionBinding bind(@NonNull View rootView) {
    // The cast runs before the ID search, so a root of the wrong type fails with
    // ClassCastException before any missing-view check.
    ConstraintLayout container = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.containerFrame;
      FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      return new ActivityCompleteSessionBinding((ConstraintLayout) rootView, container,
          containerFrame);
    }
    // Only containerFrame is looked up, so this message can name only that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
