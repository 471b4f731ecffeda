/*
 * Gives typed access to the dialog_fragment_stickers layout, a ConstraintLayout holding two text
 * buttons, an image and a text view. Callers inflate through either overload, which delegates to
 * bind after optional attachment. bind resolves the four children by id in order and either
 * returns a binding whose fields are all non-null or throws with the name of the first id it could
 * not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogFragmentStickersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain TextView while installStickersButton uses VCFTextView; bind's lookups use the
   * same types, so the layout must match.
   */
  @NonNull
  public final TextView dismissButton;

  @NonNull
  public final VCFTextView installStickersButton;

  @NonNull
  public final ImageView stickersImage;

  @NonNull
  public final TextView stickersText;

  private DialogFragmentStickersBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dismissButton, @NonNull VCFTextView installStickersButton,
      @NonNull ImageView stickersImage, @NonNull TextView stickersText) {
    this.rootView = rootView;
    this.dismissButton = dismissButton;
    this.installStickersButton = installStickersButton;
    this.stickersImage = stickersImage;
    this.stickersText = stickersText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentStickersBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the result is not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentStickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root pointing at the layout's own root view, which bind needs;
    // with attachToRoot true, inflate would hand back the parent instead.
    View root = inflater.inflate(R.layout.dialog_fragment_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentStickersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first; when several views are missing, only the earliest in this sequence appears
      // in the message.
      id = R.id.dismissButton;
      TextView dismissButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.installStickersButton;
      VCFTextView installStickersButton = ViewBindings.findChildViewById(rootView, id);
      if (installStickersButton == null) {
        break missingId;
      }

      id = R.id.stickersImage;
      ImageView stickersImage = ViewBindings.findChildViewById(rootView, id);
      if (stickersImage == null) {
        break missingId;
      }

      id = R.id.stickersText;
      TextView stickersText = ViewBindings.findChildViewById(rootView, id);
      if (stickersText == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new DialogFragmentStickersBinding((ConstraintLayout) rootView, dismissButton,
          installStickersButton, stickersImage, stickersText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
