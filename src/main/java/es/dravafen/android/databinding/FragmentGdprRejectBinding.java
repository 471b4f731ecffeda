/*
 * Binds the fragment_gdpr_reject layout. inflate builds the tree, and bind resolves seven child
 * views by id beneath a CoordinatorLayout root, failing on the first one absent. The resulting
 * holder exposes those children as final fields fixed at construction.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentGdprRejectBinding implements ViewBinding {
  /**
   * Private so callers go through getRoot; typed CoordinatorLayout because bind casts the root to
   * that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final VCFTextView contact;

  @NonNull
  public final VCFTextView content;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFTextView negativeButton;

  @NonNull
  public final VCFTextView positiveButton;

  @NonNull
  public final VCFTextView topTitle;

  private FragmentGdprRejectBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull VCFTextView contact,
      @NonNull VCFTextView content, @NonNull ViewFlipper flipper,
      @NonNull VCFTextView negativeButton, @NonNull VCFTextView positiveButton,
      @NonNull VCFTextView topTitle) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.contact = contact;
    this.content = content;
    this.flipper = flipper;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGdprRejectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGdprRejectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // bind always receives the inflated root itself. When attachToParent is true the root is added
    // to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gdpr_reject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGdprRejectBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error below can name it.
    int id;
    // findChildViewById searches only below rootView, so each id must belong to a descendant. The
    // order here decides which id is reported when several are missing, e.g. constraintLayout is
    // checked before contact.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.contact;
      VCFTextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.content;
      VCFTextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      VCFTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      VCFTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.topTitle;
      VCFTextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // All seven references are non-null here. The cast requires the layout's top element to be a
      // CoordinatorLayout, or a ClassCastException escapes instead of the missing-view error.
      return new FragmentGdprRejectBinding((CoordinatorLayout) rootView, constraintLayout, contact,
          content, flipper, negativeButton, positiveButton, topTitle);
    }
    // id still holds the value from the failed lookup, e.g. R.id.negativeButton when that was the
    // first absent view, and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
