/*
 * Holds typed references to the views of the player details layout, so callers read fields instead
 * of searching the view tree each time. Use starts either with inflate, which builds
 * R.layout.activity_player_details and passes its root to bind, or with bind on a tree that
 * already exists. bind finds thirty required descendants by id in a fixed order and builds the
 * binding only when all of them are present; otherwise it throws a NullPointerException naming the
 * first id it could not find. The root must be a CoordinatorLayout, because bind casts it to that
 * type.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.ResizableImageView;
import es.dravafen.android.utils.views.VCFTextView;

/**
 * Instances come only from bind, through the private constructor, and bind returns one only after
 * every lookup has succeeded, so each field of a returned binding refers to a real view. The
 * fields are final, so a binding stays tied to the one tree it was built from; a newly inflated
 * layout needs a new binding.
 */
public final class ActivityPlayerDetailsBinding {
  /**
   * The view given to bind, already cast to CoordinatorLayout; it is private and handed out only
   * through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field holds the view that bind found for the id of the same name
   * (collapsingToolbar comes from collapsing_toolbar), so reading a field does no further search
   * of the tree.
   */
  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextView biographyLabel;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView emptyBiographyText;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ConstraintLayout headerInfoContainer;

  @NonNull
  public final ConstraintLayout infoContainer;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final TextView matchesLabel;

  @NonNull
  public final TextView playerBiography;

  @NonNull
  public final TextView playerDetailsAge;

  @NonNull
  public final ConstraintLayout playerDetailsContainer;

  @NonNull
  public final TextView playerDetailsCountry;

  @NonNull
  public final ResizableImageView playerDetailsImage;

  @NonNull
  public final TextView playerDetailsMatches;

  @NonNull
  public final TextView playerDetailsName;

  @NonNull
  public final TextView playerDetailsNumber;

  @NonNull
  public final VCFTextView playerDetailsPosition;

  @NonNull
  public final ImageView playerImagePlaceholder;

  @NonNull
  public final ImageView playerShirtStore;

  @NonNull
  public final TextView positionLabel;

  @NonNull
  public final TextView readMoreLabel;

  @NonNull
  public final NestedScrollView scrollViewContainer;

  @NonNull
  public final ImageView seeDetails;

  @NonNull
  public final ImageView sponsorImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Guideline toolbarShadowGuideline;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityPlayerDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView ageLabel, @NonNull AppBarLayout appBar,
      @NonNull TextView biographyLabel, @NonNull FrameLayout bottomContainer,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull TextView emptyBiographyText, @NonNull ViewFlipper flipper,
      @NonNull ConstraintLayout headerInfoContainer,
      @NonNull ConstraintLayout infoContainer, @NonNull LottieAnimationView loadingAnimation,
      @NonNull TextView matchesLabel, @NonNull TextView playerBiography,
      @NonNull TextView playerDetailsAge, @NonNull ConstraintLayout playerDetailsContainer,
      @NonNull TextView playerDetailsCountry, @NonNull ResizableImageView playerDetailsImage,
      @NonNull TextView playerDetailsMatches, @NonNull TextView playerDetailsName,
      @NonNull TextView playerDetailsNumber, @NonNull VCFTextView playerDetailsPosition,
      @NonNull ImageView playerImagePlaceholder, @NonNull ImageView playerShirtStore,
      @NonNull TextView positionLabel, @NonNull TextView readMoreLabel,
      @NonNull NestedScrollView scrollViewContainer, @NonNull ImageView seeDetails,
      @NonNull ImageView sponsorImage, @NonNull Toolbar toolbar,
      @NonNull Guideline toolbarShadowGuideline, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.ageLabel = ageLabel;
    this.appBar = appBar;
    this.biographyLabel = biographyLabel;
    this.bottomContainer = bottomContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyBiographyText = emptyBiographyText;
    this.flipper = flipper;
    this.headerInfoContainer = headerInfoContainer;
    this.infoContainer = infoContainer;
    this.loadingAnimation = loadingAnimation;
    this.matchesLabel = matchesLabel;
    this.playerBiography = playerBiography;
    this.playerDetailsAge = playerDetailsAge;
    this.playerDetailsContainer = playerDetailsContainer;
    this.playerDetailsCountry = playerDetailsCountry;
    this.playerDetailsImage = playerDetailsImage;
    this.playerDetailsMatches = playerDetailsMatches;
    this.playerDetailsName = playerDetailsName;
    this.playerDetailsNumber = playerDetailsNumber;
    this.playerDetailsPosition = playerDetailsPosition;
    this.playerImagePlaceholder = playerImagePlaceholder;
    this.playerShirtStore = playerShirtStore;
    this.positionLabel = positionLabel;
    this.readMoreLabel = readMoreLabel;
    this.scrollViewContainer = scrollViewContainer;
    this.seeDetails = seeDetails;
    this.sponsorImage = sponsorImage;
    this.toolbar = toolbar;
    this.toolbarShadowGuideline = toolbarShadowGuideline;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Returns the same root object on every call; it is the top of the tree whose descendants the
   * fields point to.
   */
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: the root is not attached anywhere, and with
    // a null parent LayoutInflater cannot build layout parameters for the root from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true, because with
    // attaching on it returns the parent rather than the new root, and bind must receive the
    // layout's own root to cast and search. Passing parent still lets the inflater make layout
    // parameters for the root.
    View root = inflater.inflate(R.layout.activity_player_details, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added before bind runs, so if bind throws, the inflated tree stays in parent.
    return bind(root);
  }

  /**
   * Works on any tree that has the right ids, not only one made by inflate. Lookups search below
   * rootView, so the root's own id is never matched here.
   */
  @NonNull
  public static ActivityPlayerDetailsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // A break skips the constructor call and lands on the throw; lookups after the failing one
    // never run, so only one id is reported even when several views are absent.
    missingId: {
      id = R.id.ageLabel;
      // findChildViewById is generic, so its result is cast to the local variable's type; a view
      // that has this id but is not a TextView makes bind fail with a ClassCastException instead
      // of the missing-view message. The same holds for every lookup below.
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.biographyLabel;
      TextView biographyLabel = ViewBindings.findChildViewById(rootView, id);
      if (biographyLabel == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // The resource id is collapsing_toolbar while the field is collapsingToolbar; renaming
      // either side must keep this pairing.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.emptyBiographyText;
      TextView emptyBiographyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyBiographyText == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.headerInfoContainer;
      ConstraintLayout headerInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerInfoContainer == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      ConstraintLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.loadingAnimation;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.matchesLabel;
      TextView matchesLabel = ViewBindings.findChildViewById(rootView, id);
      if (matchesLabel == null) {
        break missingId;
      }

      id = R.id.playerBiography;
      TextView playerBiography = ViewBindings.findChildViewById(rootView, id);
      if (playerBiography == null) {
        break missingId;
      }

      id = R.id.playerDetailsAge;
      TextView playerDetailsAge = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsAge == null) {
        break missingId;
      }

      id = R.id.playerDetailsContainer;
      ConstraintLayout playerDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsContainer == null) {
        break missingId;
      }

      id = R.id.playerDetailsCountry;
      TextView playerDetailsCountry = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsCountry == null) {
        break missingId;
      }

      id = R.id.playerDetailsImage;
      // The view with this id must be a ResizableImageView, not just any ImageView, or the cast on
      // this assignment fails.
      ResizableImageView playerDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsImage == null) {
        break missingId;
      }

      id = R.id.playerDetailsMatches;
      TextView playerDetailsMatches = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsMatches == null) {
        break missingId;
      }

      id = R.id.playerDetailsName;
      TextView playerDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsName == null) {
        break missingId;
      }

      id = R.id.playerDetailsNumber;
      TextView playerDetailsNumber = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsNumber == null) {
        break missingId;
      }

      id = R.id.playerDetailsPosition;
      VCFTextView playerDetailsPosition = ViewBindings.findChildViewById(rootView, id);
      if (playerDetailsPosition == null) {
        break missingId;
      }

      id = R.id.playerImagePlaceholder;
      ImageView playerImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (playerImagePlaceholder == null) {
        break missingId;
      }

      id = R.id.playerShirtStore;
      ImageView playerShirtStore = ViewBindings.findChildViewById(rootView, id);
      if (playerShirtStore == null) {
        break missingId;
      }

      id = R.id.positionLabel;
      TextView positionLabel = ViewBindings.findChildViewById(rootView, id);
      if (positionLabel == null) {
        break missingId;
      }

      id = R.id.readMoreLabel;
      TextView readMoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (readMoreLabel == null) {
        break missingId;
      }

      id = R.id.scrollViewContainer;
      NestedScrollView scrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      id = R.id.seeDetails;
      ImageView seeDetails = ViewBindings.findChildViewById(rootView, id);
      if (seeDetails == null) {
        break missingId;
      }

      id = R.id.sponsorImage;
      ImageView sponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (sponsorImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarShadowGuideline;
      Guideline toolbarShadowGuideline = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadowGuideline == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null. The cast of rootView comes last,
      // so a tree that has all the ids but a root of another type fails here with a
      // ClassCastException.
      return new ActivityPlayerDetailsBinding((CoordinatorLayout) rootView, ageLabel, appBar,
          biographyLabel, bottomContainer, collapsingToolbar, emptyBiographyText, flipper,
          headerInfoContainer, infoContainer, loadingAnimation, matchesLabel, playerBiography,
          playerDetailsAge, playerDetailsContainer, playerDetailsCountry, playerDetailsImage,
          playerDetailsMatches, playerDetailsName, playerDetailsNumber, playerDetailsPosition,
          playerImagePlaceholder, playerShirtStore, positionLabel, readMoreLabel,
          scrollViewContainer, seeDetails, sponsorImage, toolbar, toolbarShadowGuideline,
          toolbarTitle);
    }
    // getResourceName turns the numeric id back into its package:type/entry name. For example, if
    // every view except toolbar is present, the first twenty-seven lookups succeed, id is
    // R.id.toolbar when the block is left, and the message ends in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // The error surfaces at bind time, so callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
