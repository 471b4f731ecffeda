/*
 * Holds typed references to the views of the fragment_club layout, so callers use fields instead
 * of repeated id lookups. Instances come only from bind, called directly or through either inflate
 * overload, which builds the view tree and hands its root to bind. bind resolves each child by
 * resource id in a fixed order. It either returns an object with every field set or throws, naming
 * the first id it could not find. All fields are final, so one binding stays tied to one inflated
 * tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTabSelector;

import androidx.viewbinding.ViewBindings;

public final class FragmentClubBinding {
  /**
   * Root of the bound tree, returned by getRoot(); bind obtains it by casting the view it was
   * given, so the layout's root must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView competitionLogo;

  @NonNull
  public final TextView competitionTitle;

  @NonNull
  public final ImageView competitionsFilter;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a child lookup, so it and
   * getRoot() always refer to one view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final VCFTabSelector tabSelector;

  @NonNull
  public final ConstraintLayout teamInfoContainer;

  @NonNull
  public final ImageView teamLogo;

  @NonNull
  public final ImageView teamPickerIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so bind is the only way to build an instance; values are stored without checks
   * because bind has already rejected every null.
   */
  private FragmentClubBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ImageView competitionLogo,
      @NonNull TextView competitionTitle, @NonNull ImageView competitionsFilter,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guideline,
      @NonNull TabLayout tabLayout, @NonNull VCFTabSelector tabSelector,
      @NonNull ConstraintLayout teamInfoContainer, @NonNull ImageView teamLogo,
      @NonNull ImageView teamPickerIcon, @NonNull TextView title, @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.competitionLogo = competitionLogo;
    this.competitionTitle = competitionTitle;
    this.competitionsFilter = competitionsFilter;
    this.coordinatorLayout = coordinatorLayout;
    this.guideline = guideline;
    this.tabLayout = tabLayout;
    this.tabSelector = tabSelector;
    this.teamInfoContainer = teamInfoContainer;
    this.teamLogo = teamLogo;
    this.teamPickerIcon = teamPickerIcon;
    this.title = title;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere; the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static FragmentClubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are generated from it; with attachToParent false
    // the inflater returns the layout's own root rather than the parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_club, parent, false);
    // Attaching here instead of through the inflater keeps root as the bound view; a true flag
    // with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClubBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before the lookup, so when a lookup returns null the break leaves id
    // naming that view; lookups stop at the first miss, so if teamLogo and title are both absent
    // only teamLogo is reported.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.competitionLogo;
      ImageView competitionLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (competitionLogo == null) {
        break missingId;
      }

      id = R.id.competitionTitle;
      TextView competitionTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (competitionTitle == null) {
        break missingId;
      }

      id = R.id.competitionsFilter;
      ImageView competitionsFilter = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (competitionsFilter == null) {
        break missingId;
      }

      // Cast rather than looked up; it comes after the first five lookups, so a root of another
      // type throws ClassCastException here only when appBar through competitionsFilter were all
      // found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tabSelector;
      VCFTabSelector tabSelector = (VCFTabSelector) ViewBindings.findChildViewById(rootView, id);
      if (tabSelector == null) {
        break missingId;
      }

      id = R.id.teamInfoContainer;
      ConstraintLayout teamInfoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (teamInfoContainer == null) {
        break missingId;
      }

      id = R.id.teamLogo;
      ImageView teamLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (teamLogo == null) {
        break missingId;
      }

      id = R.id.teamPickerIcon;
      ImageView teamPickerIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (teamPickerIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned non-null views.
      return new FragmentClubBinding((CoordinatorLayout) rootView, appBar, collapsingToolbar,
          competitionLogo, competitionTitle, competitionsFilter, coordinatorLayout, guideline,
          tabLayout, tabSelector, teamInfoContainer, teamLogo, teamPickerIcon, title, toolbar,
          viewPager);
    }
    // Reached only through a break; converts the numeric id into its full resource name, of the
    // form package:id/entry, so the message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
