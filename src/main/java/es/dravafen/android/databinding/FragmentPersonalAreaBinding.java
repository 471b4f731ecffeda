/*
 * Binds the fragment_personal_area layout, whose root is a CoordinatorLayout, to twelve typed view
 * fields. inflate builds the tree and delegates to bind, which resolves eleven child views by id
 * in a fixed order and takes the twelfth, coordinatorLayout, from the root itself. The private
 * constructor only stores what bind found, so an instance exists only once every view is present
 * and non-null. The first view not found stops the lookup and surfaces as a NullPointerException
 * naming that id. A root of another type fails at the cast partway through bind.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTabLayout;

public final class FragmentPersonalAreaBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout balanceContainer;

  @NonNull
  public final ImageView balanceIcon;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Filled by casting the root rather than by an id lookup, so it is public access to the same
   * view getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ImageView personalAreaBackgroundImage;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final VCFTabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ViewPager viewPager;

  private FragmentPersonalAreaBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull LinearLayout balanceContainer,
      @NonNull ImageView balanceIcon, @NonNull TextView balanceText,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ImageView personalAreaBackgroundImage, @NonNull ImageView refresh,
      @NonNull VCFTabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.balanceContainer = balanceContainer;
    this.balanceIcon = balanceIcon;
    this.balanceText = balanceText;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.personalAreaBackgroundImage = personalAreaBackgroundImage;
    this.refresh = refresh;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonalAreaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonalAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation, and attaching is done
    // separately below. A true attachToParent therefore requires a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_personal_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonalAreaBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.balanceContainer;
      LinearLayout balanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (balanceContainer == null) {
        break missingId;
      }

      id = R.id.balanceIcon;
      ImageView balanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (balanceIcon == null) {
        break missingId;
      }

      id = R.id.balanceText;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      // The resource id is collapsing_toolbar while the field is collapsingToolbar. The lookup
      // depends only on this constant matching the id in the layout, so renaming the field does
      // not change it.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // No lookup here, because the root doubles as coordinatorLayout. A root of another type
      // fails this cast with ClassCastException. If one of the five views searched earlier is
      // missing, that is reported first instead. A missing view later in the order is never
      // reached.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.personalAreaBackgroundImage;
      ImageView personalAreaBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (personalAreaBackgroundImage == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      VCFTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // By this point the same cast has already succeeded at the coordinatorLayout step, so it
      // cannot fail again here.
      return new FragmentPersonalAreaBinding((CoordinatorLayout) rootView, appBar, balanceContainer,
          balanceIcon, balanceText, collapsingToolbar, coordinatorLayout,
          personalAreaBackgroundImage, refresh, tabLayout, toolbar, toolbarTitle, viewPager);
    }
    // Suppose appBar through toolbarTitle are all found but viewPager is not. Then id still holds
    // R.id.viewPager, and the message ends with a name of the form package:id/viewPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
