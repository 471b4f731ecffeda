/*
 * Binds the dialog_be_part_of_family layout, rooted in a LinearLayout, to fields for an email
 * input and a request text view. The inflate overloads create the tree and hand it to bind, which
 * resolves both children by id in field order and throws naming the first one absent. An instance
 * is built only after both lookups succeed.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogBePartOfFamilyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VCFInputEditText emailInput;

  @NonNull
  public final VCFTextView requestToBePartOfFamily;

  private DialogBePartOfFamilyBinding(@NonNull LinearLayout rootView,
      @NonNull VCFInputEditText emailInput, @NonNull VCFTextView requestToBePartOfFamily) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.requestToBePartOfFamily = requestToBePartOfFamily;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBePartOfFamilyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBePartOfFamilyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout parameters; attaching happens by hand below, so a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.dialog_be_part_of_family, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBePartOfFamilyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so if both views are missing the message names emailInput.
      id = R.id.emailInput;
      VCFInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.requestToBePartOfFamily;
      VCFTextView requestToBePartOfFamily = ViewBindings.findChildViewById(rootView, id);
      if (requestToBePartOfFamily == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogBePartOfFamilyBinding((LinearLayout) rootView, emailInput,
          requestToBePartOfFamily);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
