/*
 * Holds the two text views and the image view of the item_marker_demand_list layout under its
 * ConstraintLayout root. inflate builds the tree and passes the root to bind. bind finds the three
 * views by id in order and builds the holder only if none is missing.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ItemMarkerDemandListBinding {
  private final ConstraintLayout rootView;

  public final TextView markerId;

  public final ImageView markerImage;

  public final TextView markerName;

  private ItemMarkerDemandListBinding(ConstraintLayout rootView,
      TextView markerId, ImageView markerImage, TextView markerName) {
    this.rootView = rootView;
    this.markerId = markerId;
    this.markerImage = markerImage;
    this.markerName = markerName;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemMarkerDemandListBinding inflate(LayoutInflater inflater) {
    // Inflates detached, so the caller must add getRoot() to a container; no parent was given to
    // supply layout params.
    return inflate(inflater, null, false);
  }

  public static ItemMarkerDemandListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_marker_demand_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMarkerDemandListBinding bind(View rootView) {
    int id;
    missingId: {
      // If markerImage is missing, markerId is found and the second lookup breaks out, so
      // markerName is never looked up and the exception names markerImage.
      id = R.id.markerId;
      TextView markerId = ViewBindings.findChildViewById(rootView, id);
      if (markerId == null) {
        break missingId;
      }

      id = R.id.markerImage;
      ImageView markerImage = ViewBindings.findChildViewById(rootView, id);
      if (markerImage == null) {
        break missingId;
      }

      id = R.id.markerName;
      TextView markerName = ViewBindings.findChildViewById(rootView, id);
      if (markerName == null) {
        break missingId;
      }

      return new ItemMarkerDemandListBinding((ConstraintLayout) rootView, markerId, markerImage,
          markerName);
    }
    // id holds the id of the failing lookup, and getResourceName turns it into the
    // package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
