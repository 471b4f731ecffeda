/*
 * Binds a video feed item: thumbnail, play icon, caption, and the lock panel with padlock and
 * text. inflate puts the layout's views inside a required parent and binds that parent. bind
 * resolves six ids in order and throws a NullPointerException naming the first one absent, so a
 * returned binding always has every field non-null.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.ResizableImageView;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemVideoBinding {
  private final View rootView;

  public final ConstraintLayout lockPanel;

  public final VCFTextView lockText;

  public final ImageView padlock;

  public final EmojiTextView videoCaption;

  public final ImageView videoPlayIcon;

  public final ResizableImageView videoThumbnailImage;

  private ViewFeedItemVideoBinding(View rootView, ConstraintLayout lockPanel,
      VCFTextView lockText, ImageView padlock,
      EmojiTextView videoCaption, ImageView videoPlayIcon,
      ResizableImageView videoThumbnailImage) {
    this.rootView = rootView;
    this.lockPanel = lockPanel;
    this.lockText = lockText;
    this.padlock = padlock;
    this.videoCaption = videoCaption;
    this.videoPlayIcon = videoPlayIcon;
    this.videoThumbnailImage = videoThumbnailImage;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewFeedItemVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, so binding parent afterwards is what lets the
    // lookups below find the new children.
    inflater.inflate(R.layout.view_feed_item_video, parent);
    return bind(parent);
  }

  public static ViewFeedItemVideoBinding bind(View rootView) {
    int id;
    // The lock views are checked first; if lockPanel is missing, the error names it even when
    // later ids are missing too.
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

      id = R.id.videoCaption;
      EmojiTextView videoCaption = (EmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (videoCaption == null) {
        break missingId;
      }

      id = R.id.videoPlayIcon;
      ImageView videoPlayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      id = R.id.videoThumbnailImage;
      // The thumbnail must be a ResizableImageView; a plain ImageView under this id would throw a
      // ClassCastException here.
      ResizableImageView videoThumbnailImage = (ResizableImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailImage == null) {
        break missingId;
      }

      return new ViewFeedItemVideoBinding((View) rootView, lockPanel, lockText, padlock,
          videoCaption, videoPlayIcon, videoThumbnailImage);
    }
    // Reached only through a break, so id is always the one whose lookup just returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
