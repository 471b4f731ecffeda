/*
 * Inflates the view_header_match_element_list layout, or wraps a copy inflated elsewhere, and
 * exposes its ConstraintLayout root and two title text views, a left one and a right one. inflate
 * builds the tree and hands it to bind, and bind can also be called on a tree built elsewhere.
 * Every instance holds both titles, since bind throws rather than return a partly filled object.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHeaderMatchElementListBinding {
  private final ConstraintLayout rootView;

  public final TextView leftHeaderTitle;

  public final TextView rightHeaderTitle;

  private ViewHeaderMatchElementListBinding(ConstraintLayout rootView,
      TextView leftHeaderTitle, TextView rightHeaderTitle) {
    this.rootView = rootView;
    this.leftHeaderTitle = leftHeaderTitle;
    this.rightHeaderTitle = rightHeaderTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewHeaderMatchElementListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHeaderMatchElementListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the returned view the layout root. Attaching, when requested,
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_header_match_element_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHeaderMatchElementListBinding bind(View rootView) {
    // Each child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.leftHeaderTitle;
      TextView leftHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftHeaderTitle == null) {
        break missingId;
      }

      id = R.id.rightHeaderTitle;
      TextView rightHeaderTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightHeaderTitle == null) {
        break missingId;
      }

      return new ViewHeaderMatchElementListBinding((ConstraintLayout) rootView, leftHeaderTitle,
          rightHeaderTitle);
    }
    // When only rightHeaderTitle is absent, the left lookup passes and the right one breaks with
    // id = R.id.rightHeaderTitle, whose name then appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
