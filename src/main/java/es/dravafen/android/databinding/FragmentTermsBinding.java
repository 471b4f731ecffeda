/*
 * Holds direct references to the views of the fragment_terms layout, so callers skip repeated id
 * lookups. Either inflate overload builds the view tree and passes its root to bind. bind finds
 * the constraint layout, the view flipper and the web view by id, and stores them with the root in
 * final fields. When an id cannot be found, bind throws an exception that names it, so it never
 * returns a half-filled holder.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import cr.legend.base.framework.widget.ScrollableWebView;

public final class FragmentTermsBinding {
  private final CoordinatorLayout rootView;

  public final ConstraintLayout constraintLayout;

  public final ViewFlipper flipper;

  public final ScrollableWebView webView;

  private FragmentTermsBinding(CoordinatorLayout rootView,
      ConstraintLayout constraintLayout, ViewFlipper flipper,
      ScrollableWebView webView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.flipper = flipper;
    this.webView = webView;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentTermsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTermsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root and not the parent. The
    // parent only supplies layout params, and a true attachToParent needs a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTermsBinding bind(View rootView) {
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

      // The cast expects a CoordinatorLayout root. Any other root type throws ClassCastException
      // here, after all three lookups have succeeded.
      return new FragmentTermsBinding((CoordinatorLayout) rootView, constraintLayout, flipper,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
