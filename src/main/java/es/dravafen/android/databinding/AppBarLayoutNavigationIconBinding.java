/*
 * Binds the app_bar_layout_navigation_icon layout, whose root is itself the app bar, to a holder
 * with typed references. inflate builds the tree and hands the root to bind. bind casts the root
 * to AppBarLayout, finds the toolbar and its title by id, and builds the holder. A missing child
 * throws NullPointerException naming it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class AppBarLayoutNavigationIconBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The root cast to AppBarLayout, so it is the same object as rootView and the value of getRoot.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private AppBarLayoutNavigationIconBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarLayoutNavigationIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarLayoutNavigationIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the app bar root as the return value, and any attachment happens in the next
    // step. A true flag with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.app_bar_layout_navigation_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarLayoutNavigationIconBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not an AppBarLayout throws
      // ClassCastException before toolbar is checked.
      AppBarLayout appBar = (AppBarLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new AppBarLayoutNavigationIconBinding((AppBarLayout) rootView, appBar, toolbar,
          toolbarTitle);
    }
    // id always holds a real id here, because the first lookup assigns it before any break. A
    // missing toolbarTitle, for example, gives a name of the form package:id/toolbarTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
