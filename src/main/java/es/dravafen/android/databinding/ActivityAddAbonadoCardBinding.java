/*
 * Wraps the add-card screen's layout: it inflates the layout and finds its required child views by
 * ID, then exposes them as final fields so callers avoid repeated lookups. Callers use inflate, or
 * bind on a view they already inflated, and then read the fields or getRoot. bind fails fast with
 * one exception that names the first required view it could not find. The root must be a
 * CoordinatorLayout, because the root view fills both rootView and coordinatorLayout.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

public final class ActivityAddAbonadoCardBinding {
  /**
   * The top view of the inflated layout; getRoot returns it and it is the view to hand to
   * setContentView or a parent.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView abonadoCardDescription;

  @NonNull
  public final VCFInputEditText abonadoCardNumber;

  @NonNull
  public final VCFInputEditText abonadoCardPin;

  @NonNull
  public final VCFTextView addAbonadoCardButton;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * The same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned a non-null
   * view.
   */
  private ActivityAddAbonadoCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView abonadoCardDescription, @NonNull VCFInputEditText abonadoCardNumber,
      @NonNull VCFInputEditText abonadoCardPin, @NonNull VCFTextView addAbonadoCardButton,
      @NonNull AppBarLayout appBar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ViewFlipper flipper, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.abonadoCardDescription = abonadoCardDescription;
    this.abonadoCardNumber = abonadoCardNumber;
    this.abonadoCardPin = abonadoCardPin;
    this.addAbonadoCardButton = addAbonadoCardButton;
    this.appBar = appBar;
    this.coordinatorLayout = coordinatorLayout;
    this.flipper = flipper;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddAbonadoCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the view is created detached and has no layout params taken from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddAbonadoCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false but still passing parent lets the inflater build layout params from the parent
    // without attaching the view. Attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_add_abonado_card, parent, false);
    // If attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddAbonadoCardBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, so after a break it names the view that was missing.
    int id;
    // Each lookup runs in the order written, and the first null jumps past the return to the error
    // path. Later views are then not searched.
    missingId: {
      id = R.id.abonadoCardDescription;
      TextView abonadoCardDescription = ViewBindings.findChildViewById(rootView, id);
      if (abonadoCardDescription == null) {
        break missingId;
      }

      id = R.id.abonadoCardNumber;
      VCFInputEditText abonadoCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (abonadoCardNumber == null) {
        break missingId;
      }

      id = R.id.abonadoCardPin;
      VCFInputEditText abonadoCardPin = ViewBindings.findChildViewById(rootView, id);
      if (abonadoCardPin == null) {
        break missingId;
      }

      id = R.id.addAbonadoCardButton;
      VCFTextView addAbonadoCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addAbonadoCardButton == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The root is cast, not searched for, so a root of any other type throws ClassCastException
      // instead of the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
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

      return new ActivityAddAbonadoCardBinding((CoordinatorLayout) rootView,
          abonadoCardDescription, abonadoCardNumber, abonadoCardPin, addAbonadoCardButton, appBar,
          coordinatorLayout, flipper, toolbar, toolbarTitle);
    }
    // getResourceName gives the full package:id/name form, which points to the exact layout entry
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
