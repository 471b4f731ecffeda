/*
 * Inflates the view_header_staff_list layout, or wraps a copy inflated elsewhere, and returns its
 * FrameLayout root together with the one header text view beneath it. inflate only builds the
 * tree. bind checks for headerLabel and builds the object, throwing a NullPointerException that
 * names the id when the view is absent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHeaderStaffListBinding {
  private final FrameLayout rootView;

  public final TextView headerLabel;

  private ViewHeaderStaffListBinding(FrameLayout rootView, TextView headerLabel) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewHeaderStaffListBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root keeps no parent layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  public static ViewHeaderStaffListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_header_staff_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHeaderStaffListBinding bind(View rootView) {
    // A missing child view is reported by its id.
    int id;
    missingId: {
      id = R.id.headerLabel;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // The root is cast here, so a root of another type throws ClassCastException.
      return new ViewHeaderStaffListBinding((FrameLayout) rootView, headerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
