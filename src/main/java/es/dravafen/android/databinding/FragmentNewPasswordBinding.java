/*
 * Binds the fragment_new_password layout to typed fields. inflate builds the view tree and hands
 * it to bind, which finds the five required child views by id and passes them, with the root, to
 * the private constructor. Because bind is the only path to an instance, every public field is
 * non-null and comes from the same tree that getRoot returns. A missing view ends bind with a
 * NullPointerException naming its id, and a root that is not a CoordinatorLayout fails the cast
 * with ClassCastException.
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

public final class FragmentNewPasswordBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final VCFTextView confirmButton;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFInputEditText passwordEditText;

  @NonNull
  public final VCFInputEditText repeatPasswordEditText;

  private FragmentNewPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull VCFTextView confirmButton, @NonNull ConstraintLayout constraintLayout,
      @NonNull ViewFlipper flipper, @NonNull VCFInputEditText passwordEditText,
      @NonNull VCFInputEditText repeatPasswordEditText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.constraintLayout = constraintLayout;
    this.flipper = flipper;
    this.passwordEditText = passwordEditText;
    this.repeatPasswordEditText = repeatPasswordEditText;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the parent only supplies layout parameters here
    // and attaching is done by hand below. That means parent must be non-null when attachToParent
    // is true, or addView throws.
    View root = inflater.inflate(R.layout.fragment_new_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewPasswordBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id.
    int id;
    missingId: {
      id = R.id.confirmButton;
      VCFTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      VCFInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.repeatPasswordEditText;
      VCFInputEditText repeatPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (repeatPasswordEditText == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a missing view is reported before a
      // wrong root type.
      return new FragmentNewPasswordBinding((CoordinatorLayout) rootView, confirmButton,
          constraintLayout, flipper, passwordEditText, repeatPasswordEditText);
    }
    // For example, if only flipper is absent, id still holds R.id.flipper at the break and the
    // message ends with a name of the form package:id/flipper. Only the first missing view in
    // lookup order is ever reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
