/*
 * Keeps typed references to the view flipper and view pager of the fragment_vouchers layout next
 * to its coordinator root. inflate builds the tree and passes the root to bind. bind checks both
 * ids and builds the holder only if neither is missing.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import es.dravafen.android.R;

public final class FragmentVouchersBinding {
  private final CoordinatorLayout rootView;

  public final ViewFlipper flipper;

  public final ViewPager viewPager;

  private FragmentVouchersBinding(CoordinatorLayout rootView,
      ViewFlipper flipper, ViewPager viewPager) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.viewPager = viewPager;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentVouchersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentVouchersBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself; the parent only shapes
    // its layout params.
    View root = inflater.inflate(R.layout.fragment_vouchers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVouchersBinding bind(View rootView) {
    int id;
    missingId: {
      // flipper is checked first, so if both views are missing the exception names flipper and
      // viewPager is never looked up.
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other layout root throws ClassCastException
      // here.
      return new FragmentVouchersBinding((CoordinatorLayout) rootView, flipper, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
