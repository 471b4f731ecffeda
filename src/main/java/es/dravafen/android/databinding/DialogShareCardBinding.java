/*
 * Binds the dialog_share_card layout to typed fields: a copy-link text, a divider and three
 * share-option images. Both inflate overloads end in bind, which looks up the five children under
 * the root and builds the binding only when all are present. If one is absent, bind throws
 * NullPointerException with that view's resource name. Callers read the public fields to reach the
 * views, for example to attach click handlers.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class DialogShareCardBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView copyLinkOption;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView emailShareOption;

  @NonNull
  public final ImageView smsShareOption;

  @NonNull
  public final ImageView whatsAppShareOption;

  /**
   * Reached only from bind, so every argument has already passed its null check.
   */
  private DialogShareCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView copyLinkOption, @NonNull ImageView divider,
      @NonNull ImageView emailShareOption, @NonNull ImageView smsShareOption,
      @NonNull ImageView whatsAppShareOption) {
    this.rootView = rootView;
    this.copyLinkOption = copyLinkOption;
    this.divider = divider;
    this.emailShareOption = emailShareOption;
    this.smsShareOption = smsShareOption;
    this.whatsAppShareOption = whatsAppShareOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating a detached view that has no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is given to the inflater as false on purpose, so inflate always returns the
    // layout's own root rather than the parent; the root is then added by hand when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_share_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Five lookups run in the order of the fields, and id is set before each one. For example, if
    // emailShareOption is missing, the checks for copyLinkOption and divider pass, the third
    // lookup returns null, and the break leaves id equal to R.id.emailShareOption.
    missingId: {
      id = R.id.copyLinkOption;
      TextView copyLinkOption = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkOption == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.emailShareOption;
      ImageView emailShareOption = ViewBindings.findChildViewById(rootView, id);
      if (emailShareOption == null) {
        break missingId;
      }

      id = R.id.smsShareOption;
      ImageView smsShareOption = ViewBindings.findChildViewById(rootView, id);
      if (smsShareOption == null) {
        break missingId;
      }

      id = R.id.whatsAppShareOption;
      ImageView whatsAppShareOption = ViewBindings.findChildViewById(rootView, id);
      if (whatsAppShareOption == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast needs the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new DialogShareCardBinding((LinearLayout) rootView, copyLinkOption, divider,
          emailShareOption, smsShareOption, whatsAppShareOption);
    }
    // Runs only after a break, so id holds the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
