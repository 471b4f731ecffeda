/*
 * Wraps one inflated layout and exposes nine of its child views as typed final fields. inflate
 * creates the view tree from the layout resource and hands its root to bind. bind finds each child
 * by id in a fixed order and calls the private constructor only when all nine are present. The
 * root itself is kept privately and returned from getRoot. The first id that is not found stops
 * binding with a NullPointerException, so no partly filled instance is ever returned.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.LockableNestedScrollView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public final class ActivityFeedSocialNetworkItemDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView blurryImage;

  @NonNull
  public final LockableNestedScrollView feedDetailsContent;

  /**
   * If the view that carries this id is not an ImageViewTouch, the assignment in bind throws
   * ClassCastException instead of reporting the view as missing.
   */
  @NonNull
  public final ImageViewTouch feedDetailsImage;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final TextView socialNetworkDate;

  @NonNull
  public final ImageView socialNetworkIcon;

  @NonNull
  public final EmojiTextView socialNetworkText;

  @NonNull
  public final FrameLayout toolbarContainer;

  /**
   * Final, so after the stub is inflated and replaced in the hierarchy this field still points to
   * the ViewStub, not to the view that replaced it.
   */
  @NonNull
  public final ViewStub toolbarStub;

  private ActivityFeedSocialNetworkItemDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView blurryImage, @NonNull LockableNestedScrollView feedDetailsContent,
      @NonNull ImageViewTouch feedDetailsImage, @NonNull ViewFlipper flipper,
      @NonNull TextView socialNetworkDate, @NonNull ImageView socialNetworkIcon,
      @NonNull EmojiTextView socialNetworkText, @NonNull FrameLayout toolbarContainer,
      @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.blurryImage = blurryImage;
    this.feedDetailsContent = feedDetailsContent;
    this.feedDetailsImage = feedDetailsImage;
    this.flipper = flipper;
    this.socialNetworkDate = socialNetworkDate;
    this.socialNetworkIcon = socialNetworkIcon;
    this.socialNetworkText = socialNetworkText;
    this.toolbarContainer = toolbarContainer;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no layout params from a container and is not
   * attached anywhere until the caller does so.
   */
  @NonNull
  public static ActivityFeedSocialNetworkItemDetailsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedSocialNetworkItemDetailsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand, so the parent only shapes layout params;
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_feed_social_network_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedSocialNetworkItemDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out to the throw after this block, while full success returns from
    // inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.blurryImage;
      ImageView blurryImage = ViewBindings.findChildViewById(rootView, R.id.blurryImage);
      if (blurryImage == null) {
        break missingId;
      }

      id = R.id.feedDetailsContent;
      LockableNestedScrollView feedDetailsContent = ViewBindings.findChildViewById(rootView, R.id.feedDetailsContent);
      if (feedDetailsContent == null) {
        break missingId;
      }

      id = R.id.feedDetailsImage;
      ImageViewTouch feedDetailsImage = ViewBindings.findChildViewById(rootView, R.id.feedDetailsImage);
      if (feedDetailsImage == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, R.id.flipper);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.socialNetworkDate;
      TextView socialNetworkDate = ViewBindings.findChildViewById(rootView, R.id.socialNetworkDate);
      if (socialNetworkDate == null) {
        break missingId;
      }

      id = R.id.socialNetworkIcon;
      ImageView socialNetworkIcon = ViewBindings.findChildViewById(rootView, R.id.socialNetworkIcon);
      if (socialNetworkIcon == null) {
        break missingId;
      }

      id = R.id.socialNetworkText;
      EmojiTextView socialNetworkText = ViewBindings.findChildViewById(rootView, R.id.socialNetworkText);
      if (socialNetworkText == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, R.id.toolbar_container);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_stub;
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, R.id.toolbar_stub);
      if (toolbarStub == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed; a root of another class then throws
      // ClassCastException instead of the missing-view error.
      return new ActivityFeedSocialNetworkItemDetailsBinding((CoordinatorLayout) rootView,
          blurryImage, feedDetailsContent, feedDetailsImage, flipper, socialNetworkDate,
          socialNetworkIcon, socialNetworkText, toolbarContainer, toolbarStub);
    }
    // For example, a missing socialNetworkIcon yields a message ending in ":id/socialNetworkIcon",
    // because getResourceName returns the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
