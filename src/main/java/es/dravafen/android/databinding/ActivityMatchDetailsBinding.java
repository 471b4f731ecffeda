/*
 * Binds the activity_match_details layout, a CoordinatorLayout root holding an app bar, team and
 * score views, match time fields, tabs and a ViewPager, to typed public fields. The inflate
 * methods produce the view tree and pass its root to bind. bind looks up the 24 required views one
 * at a time and stops at the first one missing. Only when every lookup succeeds is the private
 * constructor called, so every field of a returned instance is non-null. The coordinatorLayout
 * field is not looked up; it is the root itself.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import es.dravafen.android.R;

public final class ActivityMatchDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView awayTeamLogo;

  @NonNull
  public final TextView awayTeamName;

  @NonNull
  public final TextView awayTeamScore;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView competitionDetails;

  @NonNull
  public final TextView competitionName;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView headerBackground;

  @NonNull
  public final ImageView headerBackgroundFutureMatch;

  @NonNull
  public final ImageView homeTeamLogo;

  @NonNull
  public final TextView homeTeamName;

  @NonNull
  public final TextView homeTeamScore;

  @NonNull
  public final TextView hourDivider;

  @NonNull
  public final TextView matchDate;

  @NonNull
  public final TextView matchHours;

  @NonNull
  public final TextView matchMinutes;

  @NonNull
  public final TextView placeBroadcasterInfo;

  @NonNull
  public final ConstraintLayout scoreContainer;

  @NonNull
  public final TextView scoreDivider;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Declared as a plain View, so any view class with this ID satisfies the binding.
   */
  @NonNull
  public final View tabSelector;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameter order must match the argument order in bind. Many neighbours share a type (TextView
   * or ImageView), so swapping two of them would still compile but bind the wrong views.
   */
  private ActivityMatchDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageView awayTeamLogo,
      @NonNull TextView awayTeamName, @NonNull TextView awayTeamScore,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull TextView competitionDetails,
      @NonNull TextView competitionName, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView divider, @NonNull ImageView headerBackground,
      @NonNull ImageView headerBackgroundFutureMatch, @NonNull ImageView homeTeamLogo,
      @NonNull TextView homeTeamName, @NonNull TextView homeTeamScore, @NonNull TextView hourDivider,
      @NonNull TextView matchDate, @NonNull TextView matchHours, @NonNull TextView matchMinutes,
      @NonNull TextView placeBroadcasterInfo, @NonNull ConstraintLayout scoreContainer,
      @NonNull TextView scoreDivider, @NonNull TabLayout tabLayout, @NonNull View tabSelector,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.collapsingToolbar = collapsingToolbar;
    this.competitionDetails = competitionDetails;
    this.competitionName = competitionName;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.headerBackground = headerBackground;
    this.headerBackgroundFutureMatch = headerBackgroundFutureMatch;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.hourDivider = hourDivider;
    this.matchDate = matchDate;
    this.matchHours = matchHours;
    this.matchMinutes = matchMinutes;
    this.placeBroadcasterInfo = placeBroadcasterInfo;
    this.scoreContainer = scoreContainer;
    this.scoreDivider = scoreDivider;
    this.tabLayout = tabLayout;
    this.tabSelector = tabSelector;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller is responsible for
    // adding it to the hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater only uses parent for layout params. When attachToParent is
    // true, parent must be non-null because addView is called on it next.
    View root = inflater.inflate(R.layout.activity_match_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMatchDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves id naming the failing view. For example,
    // if appBar through competitionName are found but headerBackground is not, id is
    // R.id.headerBackground, and the views after it are never looked up.
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches the descendants of rootView. Its result is cast to the declared
      // type on assignment, so a view of a different class under this ID throws ClassCastException
      // rather than reaching the missing-view message.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.awayTeamLogo;
      ImageView awayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamLogo == null) {
        break missingId;
      }

      id = R.id.awayTeamName;
      TextView awayTeamName = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamName == null) {
        break missingId;
      }

      id = R.id.awayTeamScore;
      TextView awayTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamScore == null) {
        break missingId;
      }

      // The resource ID is collapsing_toolbar, while the field is collapsingToolbar. Renaming the
      // ID in the layout requires changing this reference as well.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.competitionDetails;
      TextView competitionDetails = ViewBindings.findChildViewById(rootView, id);
      if (competitionDetails == null) {
        break missingId;
      }

      id = R.id.competitionName;
      TextView competitionName = ViewBindings.findChildViewById(rootView, id);
      if (competitionName == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById does not match
      // rootView itself. A root of another class throws ClassCastException here.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.headerBackground;
      ImageView headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      // Both header background images are required. A layout variant that omits either one makes
      // bind throw.
      id = R.id.headerBackgroundFutureMatch;
      ImageView headerBackgroundFutureMatch = ViewBindings.findChildViewById(rootView, id);
      if (headerBackgroundFutureMatch == null) {
        break missingId;
      }

      id = R.id.homeTeamLogo;
      ImageView homeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamLogo == null) {
        break missingId;
      }

      id = R.id.homeTeamName;
      TextView homeTeamName = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamName == null) {
        break missingId;
      }

      id = R.id.homeTeamScore;
      TextView homeTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamScore == null) {
        break missingId;
      }

      id = R.id.hourDivider;
      TextView hourDivider = ViewBindings.findChildViewById(rootView, id);
      if (hourDivider == null) {
        break missingId;
      }

      id = R.id.matchDate;
      TextView matchDate = ViewBindings.findChildViewById(rootView, id);
      if (matchDate == null) {
        break missingId;
      }

      id = R.id.matchHours;
      TextView matchHours = ViewBindings.findChildViewById(rootView, id);
      if (matchHours == null) {
        break missingId;
      }

      id = R.id.matchMinutes;
      TextView matchMinutes = ViewBindings.findChildViewById(rootView, id);
      if (matchMinutes == null) {
        break missingId;
      }

      id = R.id.placeBroadcasterInfo;
      TextView placeBroadcasterInfo = ViewBindings.findChildViewById(rootView, id);
      if (placeBroadcasterInfo == null) {
        break missingId;
      }

      id = R.id.scoreContainer;
      ConstraintLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.scoreDivider;
      TextView scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabSelector;
      View tabSelector = ViewBindings.findChildViewById(rootView, id);
      if (tabSelector == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast root is passed as rootView, and the local coordinatorLayout, the same object, is
      // passed again further down the list.
      return new ActivityMatchDetailsBinding((CoordinatorLayout) rootView, appBar, awayTeamLogo,
          awayTeamName, awayTeamScore, collapsingToolbar, competitionDetails, competitionName,
          coordinatorLayout, divider, headerBackground, headerBackgroundFutureMatch, homeTeamLogo,
          homeTeamName, homeTeamScore, hourDivider, matchDate, matchHours, matchMinutes,
          placeBroadcasterInfo, scoreContainer, scoreDivider, tabLayout, tabSelector, toolbar,
          viewPager);
    }
    // getResourceName yields a string like "es.dravafen.android:id/viewPager". It throws
    // Resources.NotFoundException if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException naming the resource, and no partial binding is
    // ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
