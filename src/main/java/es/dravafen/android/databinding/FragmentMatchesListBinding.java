/*
 * Binds the fragment_matches_list layout, exposing its flipper, two VCFGoToNextMatchView instances
 * and a RecyclerView beneath a CoordinatorLayout root. bind resolves the four children by id and
 * either constructs the holder or throws naming the first missing id. inflate feeds it a freshly
 * inflated root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFGoToNextMatchView;

public final class FragmentMatchesListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFGoToNextMatchView nextMatchBottomView;

  @NonNull
  public final VCFGoToNextMatchView nextMatchTopView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMatchesListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull VCFGoToNextMatchView nextMatchBottomView,
      @NonNull VCFGoToNextMatchView nextMatchTopView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.nextMatchBottomView = nextMatchBottomView;
    this.nextMatchTopView = nextMatchTopView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMatchesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMatchesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching, when asked, happens after inflation so the returned binding refers to the new
    // root rather than to parent. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_matches_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMatchesListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error below can name it.
    int id;
    // Lookups follow field order: flipper, nextMatchBottomView, nextMatchTopView, recyclerView. A
    // layout missing only recyclerView still runs the first three searches before breaking.
    missingId: {
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.nextMatchBottomView;
      VCFGoToNextMatchView nextMatchBottomView = ViewBindings.findChildViewById(rootView, id);
      if (nextMatchBottomView == null) {
        break missingId;
      }

      id = R.id.nextMatchTopView;
      VCFGoToNextMatchView nextMatchTopView = ViewBindings.findChildViewById(rootView, id);
      if (nextMatchTopView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only with all four children found; the root must be a CoordinatorLayout for this
      // cast to succeed.
      return new FragmentMatchesListBinding((CoordinatorLayout) rootView, flipper,
          nextMatchBottomView, nextMatchTopView, recyclerView);
    }
    // Converts the int id into its package:id/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
