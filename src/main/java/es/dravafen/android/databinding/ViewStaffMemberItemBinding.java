/*
 * Wraps one staff member row built from the view_staff_member_item layout. Both inflate overloads
 * build the view tree and pass it to bind. bind finds the five required children under the
 * ConstraintLayout root and stores them in public final fields, and getRoot returns the root so
 * the caller can place it. A binding exists only after every child has been found; otherwise the
 * caller gets a NullPointerException naming the missing id.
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
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStaffMemberItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final TextView staffMemberLevel;

  @NonNull
  public final TextView staffMemberName;

  @NonNull
  public final ImageView staffMemberPhoto;

  private ViewStaffMemberItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView divider, @NonNull Guideline leftGuideline,
      @NonNull TextView staffMemberLevel, @NonNull TextView staffMemberName,
      @NonNull ImageView staffMemberPhoto) {
    this.rootView = rootView;
    this.divider = divider;
    this.leftGuideline = leftGuideline;
    this.staffMemberLevel = staffMemberLevel;
    this.staffMemberName = staffMemberName;
    this.staffMemberPhoto = staffMemberPhoto;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStaffMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row is inflated detached and the caller must add getRoot
    // somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStaffMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the parent can supply layout params for the
    // root, then adds it by hand. A true attachToParent with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.view_staff_member_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStaffMemberItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.staffMemberLevel;
      TextView staffMemberLevel = ViewBindings.findChildViewById(rootView, id);
      if (staffMemberLevel == null) {
        break missingId;
      }

      id = R.id.staffMemberName;
      TextView staffMemberName = ViewBindings.findChildViewById(rootView, id);
      if (staffMemberName == null) {
        break missingId;
      }

      id = R.id.staffMemberPhoto;
      ImageView staffMemberPhoto = ViewBindings.findChildViewById(rootView, id);
      if (staffMemberPhoto == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewStaffMemberItemBinding((ConstraintLayout) rootView, divider, leftGuideline,
          staffMemberLevel, staffMemberName, staffMemberPhoto);
    }
    // Reached only through a break, while id still holds the failed lookup. For example, a layout
    // without leftGuideline ends here with id equal to R.id.leftGuideline, and getResourceName
    // turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
