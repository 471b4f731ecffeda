/*
 * Holds typed references to the views of the fragment_free_seat_info layout, rooted at a
 * CoordinatorLayout. inflate inflates the layout and passes the root to bind, which looks up
 * constraintLayout, flipper and webView in that order. A returned holder has all three set;
 * otherwise bind throws, naming the first id it could not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.dravafen.android.R;
import cr.legend.base.framework.widget.ScrollableWebView;

import androidx.viewbinding.ViewBindings;

public final class FragmentFreeSeatInfoBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  /**
   * A ViewFlipper shows one child at a time, chosen by its displayed child index.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ScrollableWebView webView;

  private FragmentFreeSeatInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ViewFlipper flipper,
      @NonNull ScrollableWebView webView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.flipper = flipper;
    this.webView = webView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeSeatInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeSeatInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout params for it, while attaching stays with the
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_free_seat_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeSeatInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.webView;
      ScrollableWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast runs last, after the three lookups, so a wrong root type shows up as
      // ClassCastException only once every child has been found.
      return new FragmentFreeSeatInfoBinding((CoordinatorLayout) rootView, constraintLayout,
          flipper, webView);
    }
    // With flipper and webView both absent, the lookups stop at flipper, so the message names
    // flipper alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
