/*
 * Holds typed references to the two child views of the fragment_free_seat layout under a
 * CoordinatorLayout root. inflate inflates the layout and hands the root to bind. bind looks up
 * container and then manageFreeSeat, and throws naming whichever is missing first; otherwise it
 * returns a holder with both set.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentFreeSeatBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final VCFTextView manageFreeSeat;

  private FragmentFreeSeatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout container, @NonNull VCFTextView manageFreeSeat) {
    this.rootView = rootView;
    this.container = container;
    this.manageFreeSeat = manageFreeSeat;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeSeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeSeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; the addView below attaches it only when asked, and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_free_seat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeSeatBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.manageFreeSeat;
      VCFTextView manageFreeSeat = ViewBindings.findChildViewById(rootView, id);
      if (manageFreeSeat == null) {
        break missingId;
      }

      // The root cast happens after both lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      return new FragmentFreeSeatBinding((CoordinatorLayout) rootView, container, manageFreeSeat);
    }
    // If container is absent the lookups stop there, so the message names container even when
    // manageFreeSeat is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
