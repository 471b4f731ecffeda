/*
 * Holds typed references to the views of the activity_standing_details layout so callers can reach
 * each view without looking it up again. A caller either calls inflate, which builds the view tree
 * and hands it to bind, or calls bind on a tree it already has. bind resolves each required child
 * by id and builds the holder through the private constructor. If a view is missing, bind throws
 * NullPointerException naming the first missing id. Every field is final and set once, so an
 * instance never changes after bind returns it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityStandingDetailsBinding {
  /**
   * The same object as coordinatorLayout, because bind casts the root for both. getRoot returns
   * it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Not found by a child lookup: bind casts the root view itself to this type, so this field and
   * getRoot return the same object.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout sponsorContainer;

  @NonNull
  public final ImageView sponsorImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so instances come only from bind, which has already rejected a null for every view
   * argument before calling it.
   */
  private ActivityStandingDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ViewFlipper flipper, @NonNull TextView headerLabel,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout sponsorContainer,
      @NonNull ImageView sponsorImage, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.flipper = flipper;
    this.headerLabel = headerLabel;
    this.recyclerView = recyclerView;
    this.sponsorContainer = sponsorContainer;
    this.sponsorImage = sponsorImage;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStandingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStandingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout root rather than the parent. A given
    // parent only supplies layout parameters, and attaching is done in the next step.
    View root = inflater.inflate(R.layout.activity_standing_details, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws NullPointerException here, so a
      // parent is required whenever attachment is asked for.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStandingDetailsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before every lookup so that after a break it still holds the id that
      // failed, which the code after the block turns into a name.
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // This cast comes before the lookups that follow it, so a root that is not a
      // CoordinatorLayout throws ClassCastException even if a later view is also missing.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sponsorContainer;
      ConstraintLayout sponsorContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sponsorContainer == null) {
        break missingId;
      }

      id = R.id.sponsorImage;
      ImageView sponsorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sponsorImage == null) {
        break missingId;
      }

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

      return new ActivityStandingDetailsBinding((CoordinatorLayout) rootView, appBar,
          coordinatorLayout, flipper, headerLabel, recyclerView, sponsorContainer, sponsorImage,
          toolbar, toolbarTitle);
    }
    // Reached only through a break. Example: if toolbar is absent, id is R.id.toolbar and the
    // message is "Missing required view with ID: " followed by a name of the form
    // package:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
