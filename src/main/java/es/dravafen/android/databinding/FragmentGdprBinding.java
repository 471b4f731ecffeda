/*
 * Holds typed references to the views of the fragment_gdpr layout so callers can reach them
 * without repeated lookups. The two inflate methods build the view tree and pass its root to bind.
 * bind looks up each required child by id, stops at the first one absent, and either builds the
 * holder or throws naming that id. Every public field is final and set once in the private
 * constructor, so a holder keeps pointing at one tree and all ten child references are non-null.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import cr.legend.base.framework.widget.ScrollableWebView;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentGdprBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; bind casts the root to CoordinatorLayout, so the layout's
   * top element must be that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final VCFTextView acceptButton;

  @NonNull
  public final SwitchCompat ageSwitch;

  @NonNull
  public final ConstraintLayout confirmationContainer;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ScrollableWebView gdprWebview;

  @NonNull
  public final VCFTextView rejectButton;

  @NonNull
  public final ImageView scrollButton;

  @NonNull
  public final ConstraintLayout scrollContainer;

  @NonNull
  public final Guideline shadowGuideline;

  private FragmentGdprBinding(@NonNull CoordinatorLayout rootView, @NonNull VCFTextView acceptButton,
      @NonNull SwitchCompat ageSwitch, @NonNull ConstraintLayout confirmationContainer,
      @NonNull ConstraintLayout constraintLayout, @NonNull ViewFlipper flipper,
      @NonNull ScrollableWebView gdprWebview, @NonNull VCFTextView rejectButton,
      @NonNull ImageView scrollButton, @NonNull ConstraintLayout scrollContainer,
      @NonNull Guideline shadowGuideline) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.ageSwitch = ageSwitch;
    this.confirmationContainer = confirmationContainer;
    this.constraintLayout = constraintLayout;
    this.flipper = flipper;
    this.gdprWebview = gdprWebview;
    this.rejectButton = rejectButton;
    this.scrollButton = scrollButton;
    this.scrollContainer = scrollContainer;
    this.shadowGuideline = shadowGuideline;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because with attachToRoot true it would return the
    // parent instead of the new root. Passing parent still lets the root resolve its layout
    // params. With attachToParent true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing-view error is raised with the root already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentGdprBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error below can name it.
    int id;
    // Checks run in field order and the first absent id wins: if both ageSwitch and flipper are
    // missing, the exception names ageSwitch only.
    missingId: {
      id = R.id.acceptButton;
      VCFTextView acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.ageSwitch;
      SwitchCompat ageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ageSwitch == null) {
        break missingId;
      }

      id = R.id.confirmationContainer;
      ConstraintLayout confirmationContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmationContainer == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.gdprWebview;
      ScrollableWebView gdprWebview = ViewBindings.findChildViewById(rootView, id);
      if (gdprWebview == null) {
        break missingId;
      }

      id = R.id.rejectButton;
      VCFTextView rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.scrollButton;
      ImageView scrollButton = ViewBindings.findChildViewById(rootView, id);
      if (scrollButton == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      ConstraintLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.shadowGuideline;
      Guideline shadowGuideline = ViewBindings.findChildViewById(rootView, id);
      if (shadowGuideline == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast throws ClassCastException if the root
      // is not a CoordinatorLayout.
      return new FragmentGdprBinding((CoordinatorLayout) rootView, acceptButton, ageSwitch,
          confirmationContainer, constraintLayout, flipper, gdprWebview, rejectButton, scrollButton,
          scrollContainer, shadowGuideline);
    }
    // getResourceName returns the full package:id/entry name, so a missing scrollButton gives a
    // message ending in id/scrollButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
