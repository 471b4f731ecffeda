/*
 * Inflates the view_header_player_list layout, or wraps a copy inflated elsewhere, and returns its
 * FrameLayout root with one header text view found under it. Both inflate overloads end in bind,
 * so every instance holds a non-null headerLabel.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHeaderPlayerListBinding {
  private final FrameLayout rootView;

  public final TextView headerLabel;

  private ViewHeaderPlayerListBinding(FrameLayout rootView,
      TextView headerLabel) {
    this.rootView = rootView;
    this.headerLabel = headerLabel;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ViewHeaderPlayerListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHeaderPlayerListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so the return value is the layout root.
    // attachToParent true with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.view_header_player_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHeaderPlayerListBinding bind(View rootView) {
    // A missing child view is reported by its id.
    int id;
    missingId: {
      id = R.id.headerLabel;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new ViewHeaderPlayerListBinding((FrameLayout) rootView, headerLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
