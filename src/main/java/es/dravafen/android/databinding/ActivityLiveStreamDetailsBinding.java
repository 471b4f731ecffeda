/*
 * Exposes nineteen views of one inflated layout as typed final fields, among them a player view,
 * its control and overlay containers, a loading animation, an app bar with a toolbar, and two
 * guidelines. inflate builds the view tree and hands the root to bind. bind runs eighteen id
 * lookups in the order the fields are declared and takes the root itself as mainContainer. The
 * private constructor is reached only when every lookup succeeds; otherwise binding ends with a
 * NullPointerException that names the first id not found.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.FeedItemMembershipStateView;

public final class ActivityLiveStreamDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView exoFullScreen;

  @NonNull
  public final ViewFlipper flipper;

  /**
   * A Guideline takes no space on screen, but it is still looked up like any other view, so the
   * layout must contain it or bind fails.
   */
  @NonNull
  public final Guideline leftGuideline;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies bind, and callers get
   * only View methods without a cast.
   */
  @NonNull
  public final View liveIcon;

  @NonNull
  public final TextView liveStreamDuration;

  @NonNull
  public final TextView liveStreamTitle;

  @NonNull
  public final ConstraintLayout liveStreamTitleContainer;

  @NonNull
  public final PlayerView liveStreamVideo;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  /**
   * Same instance as rootView and getRoot(); bind assigns the cast root here instead of looking it
   * up.
   */
  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final FeedItemMembershipStateView membershipState;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ConstraintLayout videoControllers;

  @NonNull
  public final View videoOverlayView;

  private ActivityLiveStreamDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull AppBarLayout appBar, @NonNull ImageView backButton,
      @NonNull ImageView exoFullScreen, @NonNull ViewFlipper flipper,
      @NonNull Guideline leftGuideline, @NonNull View liveIcon,
      @NonNull TextView liveStreamDuration, @NonNull TextView liveStreamTitle,
      @NonNull ConstraintLayout liveStreamTitleContainer, @NonNull PlayerView liveStreamVideo,
      @NonNull LottieAnimationView loadingAnimation, @NonNull CoordinatorLayout mainContainer,
      @NonNull FeedItemMembershipStateView membershipState, @NonNull Guideline rightGuideline,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull ConstraintLayout videoControllers, @NonNull View videoOverlayView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.appBar = appBar;
    this.backButton = backButton;
    this.exoFullScreen = exoFullScreen;
    this.flipper = flipper;
    this.leftGuideline = leftGuideline;
    this.liveIcon = liveIcon;
    this.liveStreamDuration = liveStreamDuration;
    this.liveStreamTitle = liveStreamTitle;
    this.liveStreamTitleContainer = liveStreamTitleContainer;
    this.liveStreamVideo = liveStreamVideo;
    this.loadingAnimation = loadingAnimation;
    this.mainContainer = mainContainer;
    this.membershipState = membershipState;
    this.rightGuideline = rightGuideline;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.videoControllers = videoControllers;
    this.videoOverlayView = videoOverlayView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params are not resolved against a container and
   * nothing is attached.
   */
  @NonNull
  public static ActivityLiveStreamDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveStreamDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed so the inflater never attaches; the root is added by hand only when
    // attachToParent is true, and then a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_live_stream_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveStreamDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    // Every failed lookup breaks out to the throw after this block, while success returns from
    // inside it, so the code after the block runs only on failure.
    missingId: {
      id = R.id.adContainer;
      // Each lookup searches the root's children and their descendants and returns the first
      // match, so if an id is reused the first view found is the one bound.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, R.id.adContainer);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, R.id.appBar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.exo_full_screen;
      ImageView exoFullScreen = ViewBindings.findChildViewById(rootView, R.id.exo_full_screen);
      if (exoFullScreen == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, R.id.flipper);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, R.id.leftGuideline);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.liveIcon;
      View liveIcon = ViewBindings.findChildViewById(rootView, R.id.liveIcon);
      if (liveIcon == null) {
        break missingId;
      }

      id = R.id.liveStreamDuration;
      TextView liveStreamDuration = ViewBindings.findChildViewById(rootView, R.id.liveStreamDuration);
      if (liveStreamDuration == null) {
        break missingId;
      }

      id = R.id.liveStreamTitle;
      TextView liveStreamTitle = ViewBindings.findChildViewById(rootView, R.id.liveStreamTitle);
      if (liveStreamTitle == null) {
        break missingId;
      }

      id = R.id.liveStreamTitleContainer;
      ConstraintLayout liveStreamTitleContainer = ViewBindings.findChildViewById(rootView, R.id.liveStreamTitleContainer);
      if (liveStreamTitleContainer == null) {
        break missingId;
      }

      id = R.id.liveStreamVideo;
      PlayerView liveStreamVideo = ViewBindings.findChildViewById(rootView, R.id.liveStreamVideo);
      if (liveStreamVideo == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, R.id.loadingAnimation);
      if (loadingAnimation == null) {
        break missingId;
      }

      // The cast comes after twelve lookups, so a root that is not a CoordinatorLayout throws
      // ClassCastException only when those twelve views were all found.
      CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

      id = R.id.membershipState;
      FeedItemMembershipStateView membershipState = ViewBindings.findChildViewById(rootView, R.id.membershipState);
      if (membershipState == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, R.id.rightGuideline);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, R.id.toolbarTitle);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.videoControllers;
      ConstraintLayout videoControllers = ViewBindings.findChildViewById(rootView, R.id.videoControllers);
      if (videoControllers == null) {
        break missingId;
      }

      id = R.id.videoOverlayView;
      View videoOverlayView = ViewBindings.findChildViewById(rootView, R.id.videoOverlayView);
      if (videoOverlayView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainContainer, so both fields hold
      // the same object.
      return new ActivityLiveStreamDetailsBinding((CoordinatorLayout) rootView, adContainer,
          appBar, backButton, exoFullScreen, flipper, leftGuideline, liveIcon, liveStreamDuration,
          liveStreamTitle, liveStreamTitleContainer, liveStreamVideo, loadingAnimation,
          mainContainer, membershipState, rightGuideline, toolbar, toolbarTitle, videoControllers,
          videoOverlayView);
    }
    // Checks run in order and stop at the first miss, so if both toolbar and videoOverlayView are
    // absent, the message names only toolbar and ends in ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
