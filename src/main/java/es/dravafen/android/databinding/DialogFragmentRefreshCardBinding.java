/*
 * Binds the dialog_fragment_refresh_card layout, whose root is a ConstraintLayout, to an image
 * divider, a refresh button and two text views. inflate builds the tree and passes it to bind.
 * bind resolves the four children in field order, then calls the private constructor, which just
 * stores the references.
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

public final class DialogFragmentRefreshCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView, so the view under this id must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView divider;

  @NonNull
  public final VCFTextView refreshButton;

  @NonNull
  public final TextView supportTeamMessage;

  @NonNull
  public final TextView title;

  private DialogFragmentRefreshCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView divider, @NonNull VCFTextView refreshButton,
      @NonNull TextView supportTeamMessage, @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.refreshButton = refreshButton;
    this.supportTeamMessage = supportTeamMessage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentRefreshCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentRefreshCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so bind sees the layout's own root rather than the parent;
    // attachToParent true then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_refresh_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentRefreshCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      VCFTextView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.supportTeamMessage;
      TextView supportTeamMessage = ViewBindings.findChildViewById(rootView, id);
      if (supportTeamMessage == null) {
        break missingId;
      }

      // Checked last: if the three earlier views exist but title does not, the exception names
      // R.id.title.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new DialogFragmentRefreshCardBinding((ConstraintLayout) rootView, divider,
          refreshButton, supportTeamMessage, title);
    }
    // Reached only by a break, with id left at the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
