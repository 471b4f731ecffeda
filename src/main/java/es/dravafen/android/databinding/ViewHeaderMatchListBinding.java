/*
 * Inflates the view_header_match_list layout, or wraps a copy inflated elsewhere, and exposes its
 * ConstraintLayout root, the same root again as headerBackground, and a label and a sponsor image
 * found under it. Both inflate overloads end in bind. bind checks the two child views and throws a
 * NullPointerException naming the first one that is absent. headerBackground and getRoot refer to
 * one view, so styling either changes the same object.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHeaderMatchListBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout headerBackground;

  public final TextView headerLabel;

  public final ImageView sponsorImage;

  private ViewHeaderMatchListBinding(ConstraintLayout rootView,
      ConstraintLayout headerBackground, TextView headerLabel,
      ImageView sponsorImage) {
    this.rootView = rootView;
    this.headerBackground = headerBackground;
    this.headerLabel = headerLabel;
    this.sponsorImage = sponsorImage;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewHeaderMatchListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewHeaderMatchListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_header_match_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewHeaderMatchListBinding bind(View rootView) {
    // The root layout doubles as the header background.
    ConstraintLayout headerBackground = (ConstraintLayout) rootView;

    // headerBackground needs no lookup, so it can never be the id reported below; only headerLabel
    // and sponsorImage can fail.
    int id;
    missingId: {
      id = R.id.headerLabel;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.sponsorImage;
      ImageView sponsorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sponsorImage == null) {
        break missingId;
      }

      // rootView is cast twice, once for headerBackground and once here. If the root is not a
      // ConstraintLayout, the first cast throws ClassCastException before any child is searched.
      return new ViewHeaderMatchListBinding((ConstraintLayout) rootView, headerBackground,
          headerLabel, sponsorImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
