/*
 * Binds the fragment_team_list layout. inflate builds the tree, bind casts the root and finds the
 * flipper and recyclerView by ID, and the private constructor stores all three. The root is cast
 * to CoordinatorLayout before any lookup. A root of another type therefore throws
 * ClassCastException at once, before either child is searched.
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

public final class FragmentTeamListBinding {
  private final CoordinatorLayout rootView;

  /**
   * Filled in bind from a cast of the root, not by an ID lookup, so it is the same object getRoot
   * returns.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final ViewFlipper flipper;

  public final RecyclerView recyclerView;

  private FragmentTeamListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewFlipper flipper,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.flipper = flipper;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout's own root. parent only shapes its
    // LayoutParams, and attachToParent = true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_team_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamListBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      // This cast comes first and leaves id unassigned. It throws ClassCastException rather than
      // breaking, so the failure path below only ever sees an id set by one of the two lookups.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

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

      // The root is cast a second time here, so the rootView and coordinatorLayout fields hold the
      // same object.
      return new FragmentTeamListBinding((CoordinatorLayout) rootView, coordinatorLayout, flipper,
          recyclerView);
    }
    // id holds whichever of flipper or recyclerView came back null, e.g.
    // "es.dravafen.android:id/flipper".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
