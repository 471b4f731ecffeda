/*
 * Binds the fragment_stickers layout, whose required children are a ViewFlipper and a
 * RecyclerView. inflate builds the tree and calls bind, which finds both by ID and passes them
 * with the root to the private constructor. The root is cast to CoordinatorLayout only at the
 * final return.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentStickersBinding {
  private final CoordinatorLayout rootView;

  public final ViewFlipper flipper;

  public final RecyclerView recyclerView;

  private FragmentStickersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStickersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the layout's own root is returned. addView below
    // attaches it only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStickersBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // If flipper is missing, recyclerView is never looked up, and the message names flipper.
    missingId: {
      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentStickersBinding((CoordinatorLayout) rootView, flipper, recyclerView);
    }
    // Java accepts reading id here because the labeled block can only end through a break, and
    // every break follows an assignment to id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
