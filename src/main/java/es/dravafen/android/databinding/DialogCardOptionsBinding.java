/*
 * Binds the dialog_card_options layout, a LinearLayout root holding three VCFTextView options.
 * inflate builds the tree and passes it to bind, which finds the options by id in order and stops
 * at the first absent one, turning its id into a resource name for the exception message.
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
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogCardOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VCFTextView firstOption;

  @NonNull
  public final VCFTextView secondOption;

  @NonNull
  public final VCFTextView thirdOption;

  private DialogCardOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull VCFTextView firstOption, @NonNull VCFTextView secondOption,
      @NonNull VCFTextView thirdOption) {
    this.rootView = rootView;
    this.firstOption = firstOption;
    this.secondOption = secondOption;
    this.thirdOption = thirdOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCardOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent given, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the add is done separately so the same root is
    // passed to bind whether or not it was attached.
    View root = inflater.inflate(R.layout.dialog_card_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCardOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.firstOption;
      VCFTextView firstOption = ViewBindings.findChildViewById(rootView, id);
      if (firstOption == null) {
        break missingId;
      }

      id = R.id.secondOption;
      VCFTextView secondOption = ViewBindings.findChildViewById(rootView, id);
      if (secondOption == null) {
        break missingId;
      }

      // If the first two options exist and this one does not, the break leaves id at
      // R.id.thirdOption.
      id = R.id.thirdOption;
      VCFTextView thirdOption = ViewBindings.findChildViewById(rootView, id);
      if (thirdOption == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout; any other type throws
      // ClassCastException.
      return new DialogCardOptionsBinding((LinearLayout) rootView, firstOption, secondOption,
          thirdOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
