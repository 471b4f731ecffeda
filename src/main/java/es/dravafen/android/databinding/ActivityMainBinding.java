/*
 * Holds typed references to the views of the activity_main layout so callers do not have to look
 * them up by ID again. Both inflate methods build the layout and pass its root to bind. bind
 * checks every required view and calls the private constructor only when all of them are found.
 * The root must be a ViewFlipper, and that one object is exposed both through getRoot() and
 * through the public flipper field.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.VCFRadioView;
import es.dravafen.android.utils.views.InsetFrameLayout;
import es.dravafen.android.utils.views.VCFBottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final VCFBottomNavigationView bottomNavigationView;

  @NonNull
  public final InsetFrameLayout container;

  @NonNull
  public final InsetFrameLayout containerFrame;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ConstraintLayout mainConstraintLayout;

  @NonNull
  public final FrameLayout mainLoadingView;

  @NonNull
  public final VCFRadioView radioView;

  @NonNull
  public final FrameLayout snackbarContainer;

  /**
   * Private, so instances come only from bind, which has already rejected any null lookup.
   */
  private ActivityMainBinding(@NonNull ViewFlipper rootView,
      @NonNull VCFBottomNavigationView bottomNavigationView, @NonNull InsetFrameLayout container,
      @NonNull InsetFrameLayout containerFrame, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ViewFlipper flipper, @NonNull ConstraintLayout mainConstraintLayout,
      @NonNull FrameLayout mainLoadingView, @NonNull VCFRadioView radioView,
      @NonNull FrameLayout snackbarContainer) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.container = container;
    this.containerFrame = containerFrame;
    this.coordinatorLayout = coordinatorLayout;
    this.flipper = flipper;
    this.mainConstraintLayout = mainConstraintLayout;
    this.mainLoadingView = mainLoadingView;
    this.radioView = radioView;
    this.snackbarContainer = snackbarContainer;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, and the view stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply, but attach is false so the inflater never
    // adds the view itself. Adding happens below only on request. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before the lookup, so a break leaves id naming the first view
    // that was not found. For example, if container is absent, id holds R.id.container and the
    // later lookups are skipped.
    missingId: {
      id = R.id.bottomNavigationView;
      // The lookup searches the root's descendants, and the result is cast to the declared type. A
      // view of another class under this ID therefore throws ClassCastException.
      VCFBottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = R.id.container;
      InsetFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.containerFrame;
      InsetFrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
      if (containerFrame == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // The root is used as the flipper without any lookup. A root that is not a ViewFlipper
      // throws ClassCastException here, not the missing-view error.
      ViewFlipper flipper = (ViewFlipper) rootView;

      id = R.id.mainConstraintLayout;
      ConstraintLayout mainConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainConstraintLayout == null) {
        break missingId;
      }

      id = R.id.mainLoadingView;
      FrameLayout mainLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (mainLoadingView == null) {
        break missingId;
      }

      id = R.id.radioView;
      VCFRadioView radioView = ViewBindings.findChildViewById(rootView, id);
      if (radioView == null) {
        break missingId;
      }

      id = R.id.snackbarContainer;
      FrameLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      return new ActivityMainBinding((ViewFlipper) rootView, bottomNavigationView, container,
          containerFrame, coordinatorLayout, flipper, mainConstraintLayout, mainLoadingView,
          radioView, snackbarContainer);
    }
    // Produces a name such as "es.dravafen.android:id/radioView" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
