/*
 * Wraps one gallery item layout and exposes its image and a video play icon as typed fields.
 * inflate either returns a detached root or adds it to parent, then hands it to bind. bind looks
 * up both required ids in order and throws a NullPointerException naming the first one missing.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemGalleryItemBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView galleryImage;

  public final AppCompatImageView videoPlayIcon;

  private ViewFeedItemGalleryItemBinding(ConstraintLayout rootView,
      AppCompatImageView galleryImage, AppCompatImageView videoPlayIcon) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
    this.videoPlayIcon = videoPlayIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFeedItemGalleryItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFeedItemGalleryItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when the view is not attached. With attachToParent true,
    // a null parent would fail at addView.
    View root = inflater.inflate(R.layout.view_feed_item_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFeedItemGalleryItemBinding bind(View rootView) {
    int id;
    // Because id is set before each lookup, a failed galleryImage lookup reports galleryImage, and
    // videoPlayIcon is never searched.
    missingId: {
      id = R.id.galleryImage;
      AppCompatImageView galleryImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) {
        break missingId;
      }

      id = R.id.videoPlayIcon;
      AppCompatImageView videoPlayIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      return new ViewFeedItemGalleryItemBinding((ConstraintLayout) rootView, galleryImage, videoPlayIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
