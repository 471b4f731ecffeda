/*
 * Binds a list row made of a text label and a SwitchCompat under a ConstraintLayout root.
 * Inflating and binding an existing view both end in bind, which rejects the view with a
 * NullPointerException naming the first of the two children it cannot find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStickerListItemBinding {
  private final ConstraintLayout rootView;

  public final TextView stickerName;

  public final SwitchCompat stickerSwitch;

  private ViewStickerListItemBinding(ConstraintLayout rootView,
      TextView stickerName, SwitchCompat stickerSwitch) {
    this.rootView = rootView;
    this.stickerName = stickerName;
    this.stickerSwitch = stickerSwitch;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public static ViewStickerListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated against parent for its layout parameters, then added by hand only when
   * attachToParent is true, which then needs a non-null parent.
   */
  public static ViewStickerListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sticker_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewStickerListItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.stickerName;
      TextView stickerName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (stickerName == null) {
        break missingId;
      }
      id = R.id.stickerSwitch;
      // The cast requires the view under this id to be a SwitchCompat or a subclass; a plain
      // platform switch would throw ClassCastException.
      SwitchCompat stickerSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (stickerSwitch == null) {
        break missingId;
      }
      // Reached only when both lookups returned views; a root that is not a ConstraintLayout still
      // fails on this cast.
      return new ViewStickerListItemBinding((ConstraintLayout) rootView, stickerName, stickerSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
