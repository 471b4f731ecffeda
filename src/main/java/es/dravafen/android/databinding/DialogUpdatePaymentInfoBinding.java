/*
 * Binds the dialog_update_payment_info layout: an automatic-renewal switch, a cancel button, an
 * icon, an IBAN input field and an update button. inflate creates the views from the layout and
 * forwards the root to bind. bind finds each child by id and returns a binding only when all five
 * exist; otherwise it throws with the name of the first absent id. Several fields use the app's
 * own VCFTextView and VCFInputEditText types, so the layout must declare those classes for these
 * ids.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

public final class DialogUpdatePaymentInfoBinding implements ViewBinding {
  /**
   * Held for getRoot; bind casts the passed view to LinearLayout, which fixes the layout's top
   * element type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat automaticRenewalSwitch;

  @NonNull
  public final VCFTextView cancelButton;

  @NonNull
  public final ImageView iconPaymentInfo;

  /**
   * Typed as VCFInputEditText, so the view with this id must be that class or a subclass of it.
   */
  @NonNull
  public final VCFInputEditText membershipAccountIBAN;

  @NonNull
  public final VCFTextView updateInformation;

  /**
   * Private constructor; bind is the only caller and supplies views it has already checked.
   */
  private DialogUpdatePaymentInfoBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat automaticRenewalSwitch, @NonNull VCFTextView cancelButton,
      @NonNull ImageView iconPaymentInfo, @NonNull VCFInputEditText membershipAccountIBAN,
      @NonNull VCFTextView updateInformation) {
    this.rootView = rootView;
    this.automaticRenewalSwitch = automaticRenewalSwitch;
    this.cancelButton = cancelButton;
    this.iconPaymentInfo = iconPaymentInfo;
    this.membershipAccountIBAN = membershipAccountIBAN;
    this.updateInformation = updateInformation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdatePaymentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdatePaymentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is always the layout root; with
    // attachToParent true the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.dialog_update_payment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdatePaymentInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Five lookups in a fixed order, each storing its id first. If iconPaymentInfo is absent, the
    // switch and cancel button pass, the third lookup gives null, and id stays
    // R.id.iconPaymentInfo for the message. The generic lookup is assigned to a typed local, so a
    // view with the right id but the wrong class throws ClassCastException here instead of the
    // missing-view exception.
    missingId: {
      id = R.id.automaticRenewalSwitch;
      SwitchCompat automaticRenewalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (automaticRenewalSwitch == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      VCFTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.iconPaymentInfo;
      ImageView iconPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconPaymentInfo == null) {
        break missingId;
      }

      id = R.id.membershipAccountIBAN;
      VCFInputEditText membershipAccountIBAN = ViewBindings.findChildViewById(rootView, id);
      if (membershipAccountIBAN == null) {
        break missingId;
      }

      id = R.id.updateInformation;
      VCFTextView updateInformation = ViewBindings.findChildViewById(rootView, id);
      if (updateInformation == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded.
      return new DialogUpdatePaymentInfoBinding((LinearLayout) rootView, automaticRenewalSwitch,
          cancelButton, iconPaymentInfo, membershipAccountIBAN, updateInformation);
    }
    // id here is always the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
