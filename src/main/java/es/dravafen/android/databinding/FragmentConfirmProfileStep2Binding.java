/*
 * Binds the views of the fragment_confirm_profile_step_2 layout to final fields so callers can
 * read them directly. Either inflate overload creates the tree and passes its root to bind, the
 * only place instances are built. bind looks up eleven children in a fixed order and stops at the
 * first absent one, throwing NullPointerException with that id's resource name. The two next
 * buttons and the three name inputs are separate required fields, so the layout must contain every
 * one of them.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFInputEditText;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class FragmentConfirmProfileStep2Binding {
  /**
   * Root returned by getRoot(); obtained by casting the view given to bind, so the layout root
   * must be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout actionButtonContainer;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final VCFTextView middleLabel;

  /**
   * Required alongside nextButtonFixed: bind fails if either one is absent from the layout.
   */
  @NonNull
  public final VCFTextView nextButton;

  @NonNull
  public final VCFTextView nextButtonFixed;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final VCFTextView topLabel;

  @NonNull
  public final VCFInputEditText userFirstName;

  @NonNull
  public final VCFInputEditText userLastName;

  @NonNull
  public final VCFInputEditText userMiddleName;

  /**
   * Private; bind calls it only after every lookup returned non-null, so all fields hold views.
   */
  private FragmentConfirmProfileStep2Binding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout actionButtonContainer, @NonNull AppBarLayout appBar,
      @NonNull VCFTextView middleLabel, @NonNull VCFTextView nextButton,
      @NonNull VCFTextView nextButtonFixed, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull VCFTextView topLabel,
      @NonNull VCFInputEditText userFirstName, @NonNull VCFInputEditText userLastName,
      @NonNull VCFInputEditText userMiddleName) {
    this.rootView = rootView;
    this.actionButtonContainer = actionButtonContainer;
    this.appBar = appBar;
    this.middleLabel = middleLabel;
    this.nextButton = nextButton;
    this.nextButtonFixed = nextButtonFixed;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.topLabel = topLabel;
    this.userFirstName = userFirstName;
    this.userLastName = userLastName;
    this.userMiddleName = userMiddleName;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmProfileStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmProfileStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root, not the
    // parent, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_confirm_profile_step_2, parent, false);
    // Manual attach keeps root as the bound view; passing true with a null parent throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmProfileStep2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order from actionButtonContainer to userMiddleName, and id is set
    // before each one, so a break leaves id naming the first missing view; with toolbar and
    // userLastName both absent, only toolbar is reported.
    missingId: {
      id = R.id.actionButtonContainer;
      FrameLayout actionButtonContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionButtonContainer == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.middleLabel;
      VCFTextView middleLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (middleLabel == null) {
        break missingId;
      }

      id = R.id.nextButton;
      VCFTextView nextButton = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextButtonFixed;
      VCFTextView nextButtonFixed = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (nextButtonFixed == null) {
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

      id = R.id.topLabel;
      VCFTextView topLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      // The three name inputs are looked up first name, last name, middle name, so a missing
      // userLastName is reported before a missing userMiddleName.
      id = R.id.userFirstName;
      VCFInputEditText userFirstName = (VCFInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userFirstName == null) {
        break missingId;
      }

      id = R.id.userLastName;
      VCFInputEditText userLastName = (VCFInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userLastName == null) {
        break missingId;
      }

      id = R.id.userMiddleName;
      VCFInputEditText userMiddleName = (VCFInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userMiddleName == null) {
        break missingId;
      }

      // The root is cast only after all eleven lookups succeed, so a non-CoordinatorLayout root
      // fails with ClassCastException rather than the missing-view error.
      return new FragmentConfirmProfileStep2Binding((CoordinatorLayout) rootView,
          actionButtonContainer, appBar, middleLabel, nextButton, nextButtonFixed, toolbar,
          toolbarTitle, topLabel, userFirstName, userLastName, userMiddleName);
    }
    // Reached only via a break; getResourceName turns the failed id into its full name, such as
    // the userFirstName entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
