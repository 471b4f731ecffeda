/*
 * Binds the fragment_profile_confirmed layout, whose root is a ConstraintLayout, to an ImageView
 * and the goToProfileButton text view. inflate builds the tree and passes it to bind, which
 * creates the binding only when both views are found by id. If either is missing, bind throws a
 * NullPointerException naming the first absent id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentProfileConfirmedBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final VCFTextView goToProfileButton;

  private FragmentProfileConfirmedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImage, @NonNull VCFTextView goToProfileButton) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.goToProfileButton = goToProfileButton;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileConfirmedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout parameters and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileConfirmedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, and attaching happens separately below, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile_confirmed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileConfirmedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.goToProfileButton;
      VCFTextView goToProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (goToProfileButton == null) {
        break missingId;
      }

      // Unlike the other bindings in this package, this one requires the root to be a
      // ConstraintLayout. The cast happens only after both lookups succeed.
      return new FragmentProfileConfirmedBinding((ConstraintLayout) rootView, backgroundImage,
          goToProfileButton);
    }
    // If backgroundImage is found but goToProfileButton is not, id holds R.id.goToProfileButton
    // and the message names it in package:id/goToProfileButton form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
