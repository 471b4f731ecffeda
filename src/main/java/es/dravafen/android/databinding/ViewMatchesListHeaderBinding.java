/*
 * Binds the matches list header layout, whose root view is a ViewPager. rootView and viewPager
 * therefore refer to the same object. inflate builds the view and may attach it to a parent, then
 * calls bind. bind validates and casts the argument without searching children.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import es.dravafen.android.R;

public final class ViewMatchesListHeaderBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager viewPager;

  private ViewMatchesListHeaderBinding(@NonNull ViewPager rootView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchesListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the pager stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMatchesListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, or addView below throws.
    View root = inflater.inflate(R.layout.view_matches_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMatchesListHeaderBinding bind(@NonNull View rootView) {
    // There are no child lookups that would fail on null, so the argument is checked here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root other than a ViewPager throws ClassCastException here.
    ViewPager viewPager = (ViewPager) rootView;
    return new ViewMatchesListHeaderBinding((ViewPager) rootView, viewPager);
  }
}
