/*
 * Holds typed references to the views of the single sign-on layout, whose root is a ViewFlipper.
 * inflate builds R.layout.activity_single_sign_on and hands its root to bind, which finds four
 * descendants by id, fills flipper from the root itself, and throws a NullPointerException naming
 * the first id it cannot find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class ActivitySingleSignOnBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final VCFTextView cancelButton;

  @NonNull
  public final VCFTextView continueButton;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView signOnTitle;

  /**
   * Only bind calls this, after confirming each view, so no field of a returned binding is null.
   */
  private ActivitySingleSignOnBinding(@NonNull ViewFlipper rootView,
      @NonNull VCFTextView cancelButton, @NonNull VCFTextView continueButton,
      @NonNull ViewFlipper flipper, @NonNull ImageView logo, @NonNull TextView message,
      @NonNull TextView signOnTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.flipper = flipper;
    this.logo = logo;
    this.message = message;
    this.signOnTitle = signOnTitle;
  }

  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySingleSignOnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleSignOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the ViewFlipper root that bind casts;
    // a true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_single_sign_on, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySingleSignOnBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.cancelButton;
      VCFTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      VCFTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The flipper is the root, so no lookup can report it missing and it is the same object
      // getRoot returns; if the root is of another type, the cast fails with ClassCastException
      // before logo is searched.
      ViewFlipper flipper = (ViewFlipper) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.signOnTitle;
      TextView signOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (signOnTitle == null) {
        break missingId;
      }

      return new ActivitySingleSignOnBinding((ViewFlipper) rootView, cancelButton, continueButton,
          flipper, logo, message, signOnTitle);
    }
    // Example: with cancelButton present and continueButton absent, id is R.id.continueButton when
    // the block is left, so the message ends in id/continueButton, and logo, message and
    // signOnTitle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
