/*
 * Binds the panoramic_details_app_bar_layout layout, whose root is a Material AppBarLayout
 * containing a Toolbar and a title TextView. inflate creates the root and hands it to bind. bind
 * resolves the toolbar and then the title by ID and builds the holder, or throws a
 * NullPointerException naming the first ID it could not find. getRoot and the appBar field both
 * refer to the same root object.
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

public final class PanoramicDetailsAppBarLayoutBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private PanoramicDetailsAppBarLayoutBinding(@NonNull AppBarLayout rootView,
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
  public static PanoramicDetailsAppBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanoramicDetailsAppBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.panoramic_details_app_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanoramicDetailsAppBarLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    AppBarLayout appBar = (AppBarLayout) rootView;

    // The lookups run in a fixed order, toolbar before toolbarTitle. id is reassigned before each
    // one, so the failure message names the lookup that returned null.
    int id;
    missingId: {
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

      // rootView is cast again here; it is the same instance that is already held in appBar.
      return new PanoramicDetailsAppBarLayoutBinding((AppBarLayout) rootView, appBar, toolbar,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
