/*
 * Binds the fragment_reset_password layout to eleven child views: a ViewFlipper, two
 * ConstraintLayout panels, one VCFInputEditText and seven VCFTextView instances. inflate builds
 * the view tree and delegates to bind, which looks the views up by id in declaration order. bind
 * then passes them, with the root cast to CoordinatorLayout, to the private constructor. Because
 * bind is the only path to an instance, every public field is non-null and belongs to the tree
 * returned by getRoot. A view missing from the layout stops bind at the first gap with a
 * NullPointerException naming that id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentResetPasswordBinding {
  /**
   * The inflated root, exposed only through getRoot. All the public views below are found
   * somewhere beneath it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ViewFlipper flipper;

  /**
   * Found by id under the root like every other field, so nothing in this binding checks that this
   * panel sits inside flipper.
   */
  @NonNull
  public final ConstraintLayout forgotPasswordPanelInput;

  @NonNull
  public final ConstraintLayout forgotPasswordPanelSuccess;

  @NonNull
  public final VCFTextView message;

  @NonNull
  public final VCFTextView recoverPassword;

  @NonNull
  public final VCFInputEditText recoverPasswordEditText;

  @NonNull
  public final VCFTextView successContent;

  @NonNull
  public final VCFTextView successOpenEmail;

  @NonNull
  public final VCFTextView successResend;

  @NonNull
  public final VCFTextView successTopTitle;

  @NonNull
  public final VCFTextView title;

  private FragmentResetPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull ConstraintLayout forgotPasswordPanelInput,
      @NonNull ConstraintLayout forgotPasswordPanelSuccess, @NonNull VCFTextView message,
      @NonNull VCFTextView recoverPassword, @NonNull VCFInputEditText recoverPasswordEditText,
      @NonNull VCFTextView successContent, @NonNull VCFTextView successOpenEmail,
      @NonNull VCFTextView successResend, @NonNull VCFTextView successTopTitle,
      @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.forgotPasswordPanelInput = forgotPasswordPanelInput;
    this.forgotPasswordPanelSuccess = forgotPasswordPanelSuccess;
    this.message = message;
    this.recoverPassword = recoverPassword;
    this.recoverPasswordEditText = recoverPasswordEditText;
    this.successContent = successContent;
    this.successOpenEmail = successOpenEmail;
    this.successResend = successResend;
    this.successTopTitle = successTopTitle;
    this.title = title;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and remains unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation, and attaching is done by hand
    // below. When attachToParent is true, parent must therefore be non-null, or addView throws.
    View root = inflater.inflate(R.layout.fragment_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetPasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id.
    int id;
    missingId: {
      // The lookups run in this order, and that order decides which id the error reports when
      // several views are missing at once.
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.forgotPasswordPanelInput;
      ConstraintLayout forgotPasswordPanelInput = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordPanelInput == null) {
        break missingId;
      }

      id = R.id.forgotPasswordPanelSuccess;
      ConstraintLayout forgotPasswordPanelSuccess = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordPanelSuccess == null) {
        break missingId;
      }

      id = R.id.message;
      VCFTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.recoverPassword;
      VCFTextView recoverPassword = ViewBindings.findChildViewById(rootView, id);
      if (recoverPassword == null) {
        break missingId;
      }

      id = R.id.recoverPasswordEditText;
      VCFInputEditText recoverPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (recoverPasswordEditText == null) {
        break missingId;
      }

      id = R.id.successContent;
      VCFTextView successContent = ViewBindings.findChildViewById(rootView, id);
      if (successContent == null) {
        break missingId;
      }

      id = R.id.successOpenEmail;
      VCFTextView successOpenEmail = ViewBindings.findChildViewById(rootView, id);
      if (successOpenEmail == null) {
        break missingId;
      }

      id = R.id.successResend;
      VCFTextView successResend = ViewBindings.findChildViewById(rootView, id);
      if (successResend == null) {
        break missingId;
      }

      id = R.id.successTopTitle;
      VCFTextView successTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTopTitle == null) {
        break missingId;
      }

      id = R.id.title;
      VCFTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only after all eleven lookups succeed, so a missing view is reported
      // ahead of a wrong root type.
      return new FragmentResetPasswordBinding((CoordinatorLayout) rootView, flipper,
          forgotPasswordPanelInput, forgotPasswordPanelSuccess, message, recoverPassword,
          recoverPasswordEditText, successContent, successOpenEmail, successResend, successTopTitle,
          title);
    }
    // For example, if every view through successResend is found but successTopTitle is not, id
    // holds R.id.successTopTitle at the break. The message then ends with a name of the form
    // package:id/successTopTitle, and title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
