/*
 * Binds the fragment_card_info_dialog layout, with a ConstraintLayout root and five required
 * children: a close button, a description, an image, its FrameLayout container and a more-info
 * text. inflate turns the layout into views and passes the root to bind. bind finds each child by
 * id and builds the binding only when all five exist. Otherwise it throws with the name of the
 * first missing id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class FragmentCardInfoDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final TextView moreInfo;

  /**
   * Private; reached only from bind after all five lookups return non-null.
   */
  private FragmentCardInfoDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull TextView description, @NonNull ImageView image,
      @NonNull FrameLayout imageContainer, @NonNull TextView moreInfo) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.description = description;
    this.image = image;
    this.imageContainer = imageContainer;
    this.moreInfo = moreInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardInfoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params and attachment is done by hand, so the returned
    // view is always the layout root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_card_info_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardInfoDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // The order of lookups decides which id is reported. If both image and moreInfo are missing,
    // the image lookup fails first, so id is R.id.image and moreInfo is never checked. id is set
    // before each search so the break leaves it on the failing child.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.moreInfo;
      TextView moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      return new FragmentCardInfoDialogBinding((ConstraintLayout) rootView, closeButton,
          description, image, imageContainer, moreInfo);
    }
    // Runs only after a break; id then holds the child that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
