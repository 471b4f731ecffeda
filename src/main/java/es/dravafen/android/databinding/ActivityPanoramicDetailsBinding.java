/*
 * Binds the activity_panoramic_details layout to typed fields: a ConstraintLayout root holding a
 * MonoscopicView, an angle indicator, a ViewFlipper, a toolbar container and a ViewStub for the
 * toolbar. The inflate methods build the tree and pass its root to bind. bind looks each child up
 * by ID and returns an instance only if all of them exist.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.details.panoramic.view.MonoscopicView;

public final class ActivityPanoramicDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain View, so any view class with this ID is accepted.
   */
  @NonNull
  public final View dummyView;

  /**
   * Unlike the other activity bindings, this flipper is a child found by ID, not the root.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageView imageAngleIndicator;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final MonoscopicView panoramicView;

  @NonNull
  public final FrameLayout toolbarContainer;

  /**
   * A ViewStub removes itself from the tree once it is inflated. This reference is captured before
   * that happens, and a later bind on the same root would report toolbar_stub as missing.
   */
  @NonNull
  public final ViewStub toolbarStub;

  private ActivityPanoramicDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dummyView, @NonNull ViewFlipper flipper, @NonNull ImageView imageAngleIndicator,
      @NonNull ConstraintLayout mainContainer, @NonNull MonoscopicView panoramicView,
      @NonNull FrameLayout toolbarContainer, @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.dummyView = dummyView;
    this.flipper = flipper;
    this.imageAngleIndicator = imageAngleIndicator;
    this.mainContainer = mainContainer;
    this.panoramicView = panoramicView;
    this.toolbarContainer = toolbarContainer;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPanoramicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPanoramicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent only for layout params. Attachment is manual and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_panoramic_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPanoramicDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so after a break it names the first view not found. If
      // flipper were missing, for instance, the message would name flipper, and
      // imageAngleIndicator onward would go unchecked.
      id = R.id.dummyView;
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.imageAngleIndicator;
      ImageView imageAngleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imageAngleIndicator == null) {
        break missingId;
      }

      // mainContainer is the root itself, so it is cast rather than searched for. A
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.panoramicView;
      MonoscopicView panoramicView = ViewBindings.findChildViewById(rootView, id);
      if (panoramicView == null) {
        break missingId;
      }

      // Snake_case resource IDs such as toolbar_container map to camelCase fields.
      id = R.id.toolbar_container;
      FrameLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_stub;
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStub == null) {
        break missingId;
      }

      return new ActivityPanoramicDetailsBinding((ConstraintLayout) rootView, dummyView, flipper,
          imageAngleIndicator, mainContainer, panoramicView, toolbarContainer, toolbarStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name inside a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
