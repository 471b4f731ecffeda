/*
 * Binds the fragment_card_available_soon_dialog layout, whose root is a ConstraintLayout. The
 * layout holds eight required children: a background, an inner ConstraintLayout, a close button,
 * an image and its FrameLayout, left and right corner images, and a more-info text. inflate builds
 * the tree and hands the root to bind. bind checks each child by id and creates the binding only
 * when all are present. The first absent child ends the process with an exception naming its id.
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

public final class FragmentCardAvailableSoonDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so the layout root must
   * be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView availableSoonBackground;

  /**
   * A nested ConstraintLayout distinct from the root; both are held, so callers can address the
   * inner container separately.
   */
  @NonNull
  public final ConstraintLayout availableSoonContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ImageView leftCorner;

  @NonNull
  public final TextView moreInfo;

  @NonNull
  public final ImageView rightCorner;

  /**
   * Private constructor with eight views; only bind calls it, after every lookup has succeeded.
   */
  private FragmentCardAvailableSoonDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView availableSoonBackground,
      @NonNull ConstraintLayout availableSoonContainer, @NonNull ImageView closeButton,
      @NonNull ImageView image, @NonNull FrameLayout imageContainer,
      @NonNull ImageView leftCorner, @NonNull TextView moreInfo, @NonNull ImageView rightCorner) {
    this.rootView = rootView;
    this.availableSoonBackground = availableSoonBackground;
    this.availableSoonContainer = availableSoonContainer;
    this.closeButton = closeButton;
    this.image = image;
    this.imageContainer = imageContainer;
    this.leftCorner = leftCorner;
    this.moreInfo = moreInfo;
    this.rightCorner = rightCorner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardAvailableSoonDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardAvailableSoonDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is the layout root; it is added to the
    // parent by hand only when attachToParent is true, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_card_available_soon_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardAvailableSoonDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Eight lookups run in field order, each storing its id before the search. If the first six
    // succeed and moreInfo is absent, the seventh lookup returns null and the break leaves id
    // equal to R.id.moreInfo, which then becomes the exception message. Each result is assigned to
    // a typed local, so a view with the right id but another class throws ClassCastException
    // instead.
    missingId: {
      id = R.id.availableSoonBackground;
      ImageView availableSoonBackground = ViewBindings.findChildViewById(rootView, id);
      if (availableSoonBackground == null) {
        break missingId;
      }

      id = R.id.availableSoonContainer;
      ConstraintLayout availableSoonContainer = ViewBindings.findChildViewById(rootView, id);
      if (availableSoonContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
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

      id = R.id.leftCorner;
      ImageView leftCorner = ViewBindings.findChildViewById(rootView, id);
      if (leftCorner == null) {
        break missingId;
      }

      id = R.id.moreInfo;
      TextView moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      id = R.id.rightCorner;
      ImageView rightCorner = ViewBindings.findChildViewById(rootView, id);
      if (rightCorner == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the root cast can still fail if the
      // layout's top element is not a ConstraintLayout.
      return new FragmentCardAvailableSoonDialogBinding((ConstraintLayout) rootView,
          availableSoonBackground, availableSoonContainer, closeButton, image, imageContainer,
          leftCorner, moreInfo, rightCorner);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
