/*
 * Binds the four views of the fragment_confirm_account_deletion layout to final fields, and only
 * bind creates instances, after either inflate overload builds the tree. bind looks up the cancel
 * button, continue button, title and flipper in that order. It throws NullPointerException naming
 * the first one absent, and casts the root to CoordinatorLayout only when building the result.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentConfirmAccountDeletionBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final VCFTextView cancelButton;

  @NonNull
  public final VCFTextView continueButton;

  @NonNull
  public final VCFTextView deleteConfirmationTitle;

  @NonNull
  public final ViewFlipper flipper;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private FragmentConfirmAccountDeletionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull VCFTextView cancelButton, @NonNull VCFTextView continueButton,
      @NonNull VCFTextView deleteConfirmationTitle, @NonNull ViewFlipper flipper) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.deleteConfirmationTitle = deleteConfirmationTitle;
    this.flipper = flipper;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmAccountDeletionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmAccountDeletionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the inflated root itself, while the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_confirm_account_deletion, parent, false);
    // Attaching manually keeps root as the bound view; a true flag requires a non-null parent or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmAccountDeletionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the last id tried, so after a break it names the missing view; with cancelButton
    // and flipper both absent, only cancelButton is reported.
    missingId: {
      id = R.id.cancelButton;
      VCFTextView cancelButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.continueButton;
      VCFTextView continueButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.deleteConfirmationTitle;
      VCFTextView deleteConfirmationTitle = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (deleteConfirmationTitle == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      // The root is cast only here, so a root of another type throws ClassCastException only after
      // all four children were found.
      return new FragmentConfirmAccountDeletionBinding((CoordinatorLayout) rootView, cancelButton,
          continueButton, deleteConfirmationTitle, flipper);
    }
    // Reached only by a break, and turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
