/*
 * Binds a single-image feed item: the image, an emoji-capable caption with its shadow frame, and
 * the lock panel with padlock and text. inflate requires a parent, inflates the layout's views
 * into it and binds the parent, so the binding's root is the caller's view. bind resolves the six
 * ids one after another. If any is absent, it throws a NullPointerException naming the first
 * missing one, and no binding is built.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemSingleImageBinding {
  /**
   * Typed as View rather than a layout class, because the root is the parent handed in and no cast
   * is applied to it.
   */
  private final View rootView;

  public final ConstraintLayout lockPanel;

  public final VCFTextView lockText;

  public final ImageView padlock;

  public final FrameLayout singleImageCaptionShadow;

  public final ImageView socialNetworkDetailsImage;

  public final EmojiTextView socialNetworkPostCaption;

  private ViewFeedItemSingleImageBinding(View rootView,
      ConstraintLayout lockPanel, VCFTextView lockText,
      ImageView padlock, FrameLayout singleImageCaptionShadow,
      ImageView socialNetworkDetailsImage,
      EmojiTextView socialNetworkPostCaption) {
    this.rootView = rootView;
    this.lockPanel = lockPanel;
    this.lockText = lockText;
    this.padlock = padlock;
    this.singleImageCaptionShadow = singleImageCaptionShadow;
    this.socialNetworkDetailsImage = socialNetworkDetailsImage;
    this.socialNetworkPostCaption = socialNetworkPostCaption;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewFeedItemSingleImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflate result is discarded; the views now live under parent, where bind finds them.
    inflater.inflate(R.layout.view_feed_item_single_image, parent);
    return bind(parent);
  }

  public static ViewFeedItemSingleImageBinding bind(View rootView) {
    int id;
    // For example, if lockPanel, lockText and padlock resolve but singleImageCaptionShadow does
    // not, id is left at that shadow's id and the two lookups after it are skipped.
    missingId: {
      id = R.id.lockPanel;
      ConstraintLayout lockPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (lockPanel == null) {
        break missingId;
      }

      id = R.id.lockText;
      VCFTextView lockText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.padlock;
      ImageView padlock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (padlock == null) {
        break missingId;
      }

      id = R.id.singleImageCaptionShadow;
      FrameLayout singleImageCaptionShadow = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (singleImageCaptionShadow == null) {
        break missingId;
      }

      id = R.id.socialNetworkDetailsImage;
      ImageView socialNetworkDetailsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkDetailsImage == null) {
        break missingId;
      }

      id = R.id.socialNetworkPostCaption;
      // The caption is cast to EmojiTextView, so a plain TextView under this id would throw a
      // ClassCastException.
      EmojiTextView socialNetworkPostCaption = (EmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkPostCaption == null) {
        break missingId;
      }

      return new ViewFeedItemSingleImageBinding((View) rootView, lockPanel, lockText, padlock,
          singleImageCaptionShadow, socialNetworkDetailsImage, socialNetworkPostCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
