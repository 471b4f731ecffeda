/*
 * Binds the news item details screen: an app bar with a collapsing toolbar, title, category, date,
 * image and introduction views. It also holds a blocked-content group with a padlock, texts and a
 * button, a ViewFlipper and a NestedScrollView. inflate creates the layout and delegates to bind.
 * bind looks up all eighteen child views by ID in declaration order and stops at the first one
 * that is missing. The root is not looked up; it is cast to CoordinatorLayout. Callers get one
 * object whose public final fields reference views owned by the root's hierarchy.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.VCFEmojiTextView;
import es.dravafen.android.utils.views.VCFTextView;

public final class ActivityFeedNewsItemDetailsBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ConstraintLayout blockedContentContainer;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Typed as plain View, so the layout may use any view class for this ID.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final VCFTextView exclusiveContentButton;

  @NonNull
  public final VCFTextView exclusiveContentText;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFTextView loginLabel;

  @NonNull
  public final TextView newsCategory;

  @NonNull
  public final TextView newsDate;

  @NonNull
  public final LinearLayout newsDetailsContainer;

  @NonNull
  public final ImageView newsDetailsImage;

  @NonNull
  public final TextView newsIntroduction;

  @NonNull
  public final VCFEmojiTextView newsTitle;

  @NonNull
  public final ConstraintLayout newsTitleContainer;

  @NonNull
  public final ImageView padlock;

  @NonNull
  public final NestedScrollView scrollViewContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Takes the root plus eighteen children, matching the eighteen lookups in bind one to one and in
   * the same order.
   */
  private ActivityFeedNewsItemDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ConstraintLayout blockedContentContainer,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull View divider,
      @NonNull VCFTextView exclusiveContentButton, @NonNull VCFTextView exclusiveContentText,
      @NonNull ViewFlipper flipper, @NonNull VCFTextView loginLabel,
      @NonNull TextView newsCategory, @NonNull TextView newsDate,
      @NonNull LinearLayout newsDetailsContainer, @NonNull ImageView newsDetailsImage,
      @NonNull TextView newsIntroduction, @NonNull VCFEmojiTextView newsTitle,
      @NonNull ConstraintLayout newsTitleContainer, @NonNull ImageView padlock,
      @NonNull NestedScrollView scrollViewContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.blockedContentContainer = blockedContentContainer;
    this.collapsingToolbar = collapsingToolbar;
    this.divider = divider;
    this.exclusiveContentButton = exclusiveContentButton;
    this.exclusiveContentText = exclusiveContentText;
    this.flipper = flipper;
    this.loginLabel = loginLabel;
    this.newsCategory = newsCategory;
    this.newsDate = newsDate;
    this.newsDetailsContainer = newsDetailsContainer;
    this.newsDetailsImage = newsDetailsImage;
    this.newsIntroduction = newsIntroduction;
    this.newsTitle = newsTitle;
    this.newsTitleContainer = newsTitleContainer;
    this.padlock = padlock;
    this.scrollViewContainer = scrollViewContainer;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedNewsItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedNewsItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the view is not attached by this
    // call.
    View root = inflater.inflate(R.layout.activity_feed_news_item_details, parent, false);
    // attachToParent true with a null parent makes addView run on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedNewsItemDetailsBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it holds the ID of the view just found missing.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.blockedContentContainer;
      ConstraintLayout blockedContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (blockedContentContainer == null) {
        break missingId;
      }

      // The resource ID uses an underscore name while the field uses camel case, so renaming
      // either side must keep the ID in the layout and here in step.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.divider;
      // A plain View lookup accepts any view type, so no ClassCastException can come from this
      // step.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.exclusiveContentButton;
      VCFTextView exclusiveContentButton = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveContentButton == null) {
        break missingId;
      }

      id = R.id.exclusiveContentText;
      VCFTextView exclusiveContentText = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveContentText == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.loginLabel;
      VCFTextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      id = R.id.newsCategory;
      TextView newsCategory = ViewBindings.findChildViewById(rootView, id);
      if (newsCategory == null) {
        break missingId;
      }

      id = R.id.newsDate;
      TextView newsDate = ViewBindings.findChildViewById(rootView, id);
      if (newsDate == null) {
        break missingId;
      }

      id = R.id.newsDetailsContainer;
      LinearLayout newsDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailsContainer == null) {
        break missingId;
      }

      id = R.id.newsDetailsImage;
      ImageView newsDetailsImage = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailsImage == null) {
        break missingId;
      }

      id = R.id.newsIntroduction;
      TextView newsIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (newsIntroduction == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      // The assigned type is VCFEmojiTextView, so a view of another class under this ID fails with
      // ClassCastException, not the missing-view error.
      VCFEmojiTextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.newsTitleContainer;
      ConstraintLayout newsTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsTitleContainer == null) {
        break missingId;
      }

      id = R.id.padlock;
      ImageView padlock = ViewBindings.findChildViewById(rootView, id);
      if (padlock == null) {
        break missingId;
      }

      id = R.id.scrollViewContainer;
      NestedScrollView scrollViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContainer == null) {
        break missingId;
      }

      // Last lookup; reaching past it means all eighteen children were found.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup, so a missing child is reported before
      // a wrong root type would be.
      return new ActivityFeedNewsItemDetailsBinding((CoordinatorLayout) rootView, appBar,
          blockedContentContainer, collapsingToolbar, divider, exclusiveContentButton,
          exclusiveContentText, flipper, loginLabel, newsCategory, newsDate, newsDetailsContainer,
          newsDetailsImage, newsIntroduction, newsTitle, newsTitleContainer, padlock,
          scrollViewContainer, toolbar);
    }
    // getResourceName works through the root's Resources, so the root must still be able to reach
    // its context's resources when bind fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing stops the binding from being built at all, so callers never get a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
