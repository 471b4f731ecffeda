/*
 * Wraps the dialog_cancel_membership_subscription layout, a LinearLayout root with two VCFTextView
 * actions and a plain TextView message. inflate creates the tree, optionally adds it to a parent
 * and delegates to bind. bind resolves the three children by id in declaration order and either
 * builds the binding or throws with the resource name of the first missing id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogCancelMembershipSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VCFTextView cancelSubscription;

  /**
   * Declared as TextView, so the view with this id may be any TextView subclass, while the
   * VCFTextView fields need the narrower type.
   */
  @NonNull
  public final TextView cancelSubscriptionMessage;

  @NonNull
  public final VCFTextView seeOtherPlans;

  private DialogCancelMembershipSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull VCFTextView cancelSubscription, @NonNull TextView cancelSubscriptionMessage,
      @NonNull VCFTextView seeOtherPlans) {
    this.rootView = rootView;
    this.cancelSubscription = cancelSubscription;
    this.cancelSubscriptionMessage = cancelSubscriptionMessage;
    this.seeOtherPlans = seeOtherPlans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCancelMembershipSubscriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is returned unparented.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCancelMembershipSubscriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added below if requested, because bind needs the root either way;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_cancel_membership_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCancelMembershipSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cancelSubscription;
      VCFTextView cancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscription == null) {
        break missingId;
      }

      id = R.id.cancelSubscriptionMessage;
      TextView cancelSubscriptionMessage = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscriptionMessage == null) {
        break missingId;
      }

      // Last lookup: when cancelSubscription and cancelSubscriptionMessage are found but this is
      // not, id is R.id.seeOtherPlans at the throw.
      id = R.id.seeOtherPlans;
      VCFTextView seeOtherPlans = ViewBindings.findChildViewById(rootView, id);
      if (seeOtherPlans == null) {
        break missingId;
      }

      return new DialogCancelMembershipSubscriptionBinding((LinearLayout) rootView,
          cancelSubscription, cancelSubscriptionMessage, seeOtherPlans);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
