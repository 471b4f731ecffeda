/*
 * Binds a tab layout whose views are inflated straight into a caller-supplied parent, which then
 * serves as the binding's root. Only one inflate form exists and it requires that parent; bind
 * then finds the badge container, badge number and title under it and fails with a
 * NullPointerException naming the first one absent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewTabItemBinding {
  /**
   * Typed as View, not ConstraintLayout, because it is whatever view the caller hands to bind,
   * such as the parent passed to inflate.
   */
  private final View rootView;

  public final FrameLayout badgeContainer;

  public final TextView badgeNumber;

  public final VCFTextView tabTitle;

  private ViewTabItemBinding(View rootView, FrameLayout badgeContainer,
      TextView badgeNumber, VCFTextView tabTitle) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.badgeNumber = badgeNumber;
    this.tabTitle = tabTitle;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewTabItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Rejected before inflation so that the null check, not the inflater, reports the missing
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's views to parent at once, so there is no
    // detached result, and the parent itself is what gets bound.
    inflater.inflate(R.layout.view_tab_item, parent);
    return bind(parent);
  }

  public static ViewTabItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    missingId: {
      id = R.id.badgeContainer;
      FrameLayout badgeContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }
      id = R.id.badgeNumber;
      TextView badgeNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeNumber == null) {
        break missingId;
      }
      id = R.id.tabTitle;
      VCFTextView tabTitle = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }
      // rootView is stored without a cast, so any view containing the three ids is accepted as a
      // root.
      return new ViewTabItemBinding(rootView, badgeContainer, badgeNumber, tabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
