/*
 * Binds the views of one inflated layout to typed final fields so callers can reach them without
 * their own id lookups. Either inflate overload builds the view tree and passes its root to bind.
 * bind finds four child views by id in a fixed order, reuses the root as mainContainer, and only
 * then calls the private constructor. The first id that is not found aborts with a
 * NullPointerException, so an instance is returned only when every field is filled.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.InsetFrameLayout;

public final class ActivityFeedPhotosItemDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final InsetFrameLayout feedDetailsGalleryFragment;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final FrameLayout toolbarContainer;

  @NonNull
  public final ViewStub toolbarStub;

  private ActivityFeedPhotosItemDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull InsetFrameLayout feedDetailsGalleryFragment, @NonNull ViewFlipper flipper,
      @NonNull CoordinatorLayout mainContainer, @NonNull FrameLayout toolbarContainer,
      @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.feedDetailsGalleryFragment = feedDetailsGalleryFragment;
    this.flipper = flipper;
    this.mainContainer = mainContainer;
    this.toolbarContainer = toolbarContainer;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedPhotosItemDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedPhotosItemDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here and the root is attached by hand below, so the parent only
    // supplies layout params during inflation; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_feed_photos_item_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedPhotosItemDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.feedDetailsGalleryFragment;
      InsetFrameLayout feedDetailsGalleryFragment = ViewBindings.findChildViewById(rootView, R.id.feedDetailsGalleryFragment);
      if (feedDetailsGalleryFragment == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, R.id.flipper);
      if (flipper == null) {
        break missingId;
      }

      // The cast runs only after the first two lookups succeed, so a root that is not a
      // CoordinatorLayout throws ClassCastException, not the missing-view error.
      CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

      id = R.id.toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, R.id.toolbar_container);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_stub;
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, R.id.toolbar_stub);
      if (toolbarStub == null) {
        break missingId;
      }

      return new ActivityFeedPhotosItemDetailsBinding((CoordinatorLayout) rootView,
          feedDetailsGalleryFragment, flipper, mainContainer, toolbarContainer, toolbarStub);
    }
    // getResourceName gives the package:type/entry form, so a missing flipper produces a message
    // ending in ":id/flipper".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
