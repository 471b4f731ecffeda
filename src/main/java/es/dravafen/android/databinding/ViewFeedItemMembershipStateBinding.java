/*
 * Binds the membership state views, an action text and a title, which the layout places directly
 * inside a parent the caller supplies. Unlike the detached bindings, inflate always adds the
 * layout's views to parent and then binds parent itself, so getRoot returns that parent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemMembershipStateBinding {
  private final View rootView;

  public final VCFTextView membershipAction;

  public final TextView membershipTitle;

  private ViewFeedItemMembershipStateBinding(View rootView,
      VCFTextView membershipAction, TextView membershipTitle) {
    this.rootView = rootView;
    this.membershipAction = membershipAction;
    this.membershipTitle = membershipTitle;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewFeedItemMembershipStateBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // parent is required because the layout's views are inflated into it; this binding has no
    // detached form.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_feed_item_membership_state, parent);
    return bind(parent);
  }

  /**
   * rootView may be any view that holds both ids below. The first id not found is named in the
   * NullPointerException.
   */
  public static ViewFeedItemMembershipStateBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.membershipAction;
      VCFTextView membershipAction = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (membershipAction == null) {
        break missingId;
      }

      id = R.id.membershipTitle;
      TextView membershipTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (membershipTitle == null) {
        break missingId;
      }

      return new ViewFeedItemMembershipStateBinding((View) rootView, membershipAction,
          membershipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
