/*
 * Holds typed references to the views of one inflated layout: an app bar with a toolbar and title,
 * a player view, a flipper and a membership state view. inflate builds the view tree and passes
 * its root to bind. bind finds six children by id in field order, takes the root itself as
 * mainContainer, and calls the private constructor only when every lookup succeeds. A missing
 * child ends binding with a NullPointerException that names the first absent id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.FeedItemMembershipStateView;

public final class ActivityFeedVideoItemDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final PlayerView liveStreamVideo;

  /**
   * The same object as rootView and getRoot(): bind casts the root into this field instead of
   * searching for it among the children.
   */
  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final FeedItemMembershipStateView membershipState;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EmojiTextView toolbarTitle;

  private ActivityFeedVideoItemDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ViewFlipper flipper,
      @NonNull PlayerView liveStreamVideo, @NonNull CoordinatorLayout mainContainer,
      @NonNull FeedItemMembershipStateView membershipState, @NonNull Toolbar toolbar,
      @NonNull EmojiTextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.flipper = flipper;
    this.liveStreamVideo = liveStreamVideo;
    this.mainContainer = mainContainer;
    this.membershipState = membershipState;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedVideoItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedVideoItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent only provides layout params, and addView
    // runs only when attachToParent is true, which throws a NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.activity_feed_video_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedVideoItemDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.appBar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, R.id.flipper);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.liveStreamVideo;
      PlayerView liveStreamVideo = ViewBindings.findChildViewById(rootView, R.id.liveStreamVideo);
      if (liveStreamVideo == null) {
        break missingId;
      }

      // The cast sits after three lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException only when appBar, flipper and liveStreamVideo were all found.
      CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

      id = R.id.membershipState;
      FeedItemMembershipStateView membershipState = ViewBindings.findChildViewById(rootView, R.id.membershipState);
      if (membershipState == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      EmojiTextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ActivityFeedVideoItemDetailsBinding((CoordinatorLayout) rootView, appBar, flipper,
          liveStreamVideo, mainContainer, membershipState, toolbar, toolbarTitle);
    }
    // The message uses the package:type/entry name, so an absent toolbarTitle gives one ending in
    // ":id/toolbarTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
