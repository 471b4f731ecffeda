/*
 * Binds a social network post feed item, exposing a content container, a media frame, post text,
 * and a caption with its shadow frame. inflate adds the layout into a non-null parent and binds
 * that parent, so getRoot returns the container the caller supplied. bind looks up all five ids in
 * a set order. It either returns a binding with every field set or throws a NullPointerException
 * naming the first id not found.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemSocialNetworkPostBinding {
  private final View rootView;

  public final EmojiTextView socialNetworkCaption;

  public final FrameLayout socialNetworkCaptionShadow;

  public final ConstraintLayout socialNetworkContent;

  public final FrameLayout socialNetworkMedia;

  public final EmojiTextView socialNetworkText;

  private ViewFeedItemSocialNetworkPostBinding(View rootView,
      EmojiTextView socialNetworkCaption,
      FrameLayout socialNetworkCaptionShadow,
      ConstraintLayout socialNetworkContent,
      FrameLayout socialNetworkMedia, EmojiTextView socialNetworkText) {
    this.rootView = rootView;
    this.socialNetworkCaption = socialNetworkCaption;
    this.socialNetworkCaptionShadow = socialNetworkCaptionShadow;
    this.socialNetworkContent = socialNetworkContent;
    this.socialNetworkMedia = socialNetworkMedia;
    this.socialNetworkText = socialNetworkText;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * This layout cannot be inflated detached; a null parent is rejected before any inflation
   * happens.
   */
  public static ViewFeedItemSocialNetworkPostBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_feed_item_social_network_post, parent);
    return bind(parent);
  }

  /**
   * bind can also be called on an existing view tree that already holds these ids, which skips
   * inflation entirely.
   */
  public static ViewFeedItemSocialNetworkPostBinding bind(View rootView) {
    int id;
    // For example, when only socialNetworkText is missing, the first four lookups succeed, id ends
    // as socialNetworkText, and the message names that resource.
    missingId: {
      id = R.id.socialNetworkCaption;
      EmojiTextView socialNetworkCaption = (EmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkCaption == null) {
        break missingId;
      }

      id = R.id.socialNetworkCaptionShadow;
      FrameLayout socialNetworkCaptionShadow = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkCaptionShadow == null) {
        break missingId;
      }

      id = R.id.socialNetworkContent;
      ConstraintLayout socialNetworkContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkContent == null) {
        break missingId;
      }

      id = R.id.socialNetworkMedia;
      FrameLayout socialNetworkMedia = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkMedia == null) {
        break missingId;
      }

      id = R.id.socialNetworkText;
      EmojiTextView socialNetworkText = (EmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (socialNetworkText == null) {
        break missingId;
      }

      // The root is passed through without a cast, so any view type that contains the five
      // children is accepted.
      return new ViewFeedItemSocialNetworkPostBinding((View) rootView, socialNetworkCaption,
          socialNetworkCaptionShadow, socialNetworkContent, socialNetworkMedia, socialNetworkText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
