/*
 * Wraps one gallery-detail item layout and exposes its zoomable image, video player and nested
 * loading view as typed fields. Both inflate overloads lead to bind. bind looks up each required
 * child by id, casts it, and throws a NullPointerException naming the first id it cannot find. The
 * loading child goes to CommonLoadingBinding.bind, so it gets its own binding object.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;

import es.dravafen.android.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemDetailsGalleryItemBinding {
  private final ConstraintLayout rootView;

  public final ImageViewTouch galleryImage;

  public final PlayerView liveStreamVideo;

  public final CommonLoadingBinding loadingView;

  private ViewFeedItemDetailsGalleryItemBinding(ConstraintLayout rootView,
      ImageViewTouch galleryImage, PlayerView liveStreamVideo,
      CommonLoadingBinding loadingView) {
    this.rootView = rootView;
    this.galleryImage = galleryImage;
    this.liveStreamVideo = liveStreamVideo;
    this.loadingView = loadingView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFeedItemDetailsGalleryItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFeedItemDetailsGalleryItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view. Attaching is left to the explicit addView below, so parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.view_feed_item_details_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFeedItemDetailsGalleryItemBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds the id
    // that came back null. For example, if galleryImage and liveStreamVideo are found but
    // loadingView is not, the message names the loadingView resource.
    missingId: {
      id = R.id.galleryImage;
      ImageViewTouch galleryImage = (ImageViewTouch) ViewBindings.findChildViewById(rootView, id);
      if (galleryImage == null) {
        break missingId;
      }

      id = R.id.liveStreamVideo;
      PlayerView liveStreamVideo = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamVideo == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      CommonLoadingBinding binding_loadingView = CommonLoadingBinding.bind(loadingView);

      return new ViewFeedItemDetailsGalleryItemBinding((ConstraintLayout) rootView, galleryImage,
          liveStreamVideo, binding_loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
