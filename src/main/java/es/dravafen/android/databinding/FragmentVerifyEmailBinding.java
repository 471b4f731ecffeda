/*
 * Ties the fragment_verify_email layout to a holder for its view flipper and four VCFTextView
 * children. inflate builds the tree and hands the root to bind, which resolves each id in turn.
 * bind either returns a holder with every field set or throws. The fields are final and public, so
 * callers read them directly after inflating and reach the coordinator root through getRoot.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentVerifyEmailBinding {
  private final CoordinatorLayout rootView;

  public final VCFTextView advanceButton;

  public final ViewFlipper flipper;

  public final VCFTextView message;

  public final VCFTextView openEmail;

  public final VCFTextView title;

  private FragmentVerifyEmailBinding(CoordinatorLayout rootView,
      VCFTextView advanceButton, ViewFlipper flipper,
      VCFTextView message, VCFTextView openEmail, VCFTextView title) {
    this.rootView = rootView;
    this.advanceButton = advanceButton;
    this.flipper = flipper;
    this.message = message;
    this.openEmail = openEmail;
    this.title = title;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentVerifyEmailBinding inflate(LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root comes back
    // detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  public static FragmentVerifyEmailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_verify_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVerifyEmailBinding bind(View rootView) {
    int id;
    // Lookups run advanceButton, flipper, message, openEmail, title. If message and title are both
    // absent, two lookups succeed and the third breaks out, so the exception names message and
    // title is never looked up.
    missingId: {
      id = R.id.advanceButton;
      VCFTextView advanceButton = ViewBindings.findChildViewById(rootView, id);
      if (advanceButton == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.message;
      VCFTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.openEmail;
      VCFTextView openEmail = ViewBindings.findChildViewById(rootView, id);
      if (openEmail == null) {
        break missingId;
      }

      id = R.id.title;
      VCFTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast expects a CoordinatorLayout and throws ClassCastException for any other
      // layout root.
      return new FragmentVerifyEmailBinding((CoordinatorLayout) rootView, advanceButton, flipper,
          message, openEmail, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
