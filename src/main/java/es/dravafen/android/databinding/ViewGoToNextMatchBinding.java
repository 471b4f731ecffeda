/*
 * Adds the view_go_to_next_match layout's views straight into a caller's parent and exposes that
 * parent, an icon and a label found under it. There is no detached inflate: the layout always
 * needs a parent, and that parent becomes the root this object reports.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewGoToNextMatchBinding {
  private final View rootView;

  public final ImageView nextMatchIcon;

  public final TextView nextMatchLabel;

  private ViewGoToNextMatchBinding(View rootView, ImageView nextMatchIcon,
      TextView nextMatchLabel) {
    this.rootView = rootView;
    this.nextMatchIcon = nextMatchIcon;
    this.nextMatchLabel = nextMatchLabel;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewGoToNextMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Checked up front because the layout is inflated directly into parent; without one there is
    // nothing to attach to or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_go_to_next_match, parent);
    // bind receives the parent, not the inflate result. So getRoot returns the same ViewGroup
    // passed in, and the lookups search everything that parent holds.
    return bind(parent);
  }

  public static ViewGoToNextMatchBinding bind(View rootView) {
    // Each child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.nextMatchIcon;
      ImageView nextMatchIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (nextMatchIcon == null) {
        break missingId;
      }

      id = R.id.nextMatchLabel;
      TextView nextMatchLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextMatchLabel == null) {
        break missingId;
      }

      return new ViewGoToNextMatchBinding(rootView, nextMatchIcon, nextMatchLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
