/*
 * Binds a related app list row: a root holding a Barrier, two VCFTextView buttons, a logo image
 * and a name text. The row is inflated detached or added to a parent. bind then looks up the five
 * children in order and throws with the resource name of the first one missing. The root is cast
 * to ConstraintLayout only when building the instance.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewRelatedAppsListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper rather than a drawn view, yet still required: bind fails if no view
   * with this id exists.
   */
  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final VCFTextView installButton;

  @NonNull
  public final VCFTextView openButton;

  @NonNull
  public final ImageView relatedAppLogo;

  @NonNull
  public final TextView relatedAppName;

  private ViewRelatedAppsListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier buttonBarrier, @NonNull VCFTextView installButton,
      @NonNull VCFTextView openButton, @NonNull ImageView relatedAppLogo,
      @NonNull TextView relatedAppName) {
    this.rootView = rootView;
    this.buttonBarrier = buttonBarrier;
    this.installButton = installButton;
    this.openButton = openButton;
    this.relatedAppLogo = relatedAppLogo;
    this.relatedAppName = relatedAppName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRelatedAppsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding for the new row whether or not it was attached. With attachToParent true,
   * parent must be non-null.
   */
  @NonNull
  public static ViewRelatedAppsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the row's own root, which bind needs. Passing
    // parent still lets its layout params apply.
    View root = inflater.inflate(R.layout.view_related_apps_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRelatedAppsListItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that it names the view whose lookup failed.
    int id;
    missingId: {
      id = R.id.buttonBarrier;
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, R.id.buttonBarrier);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = R.id.installButton;
      VCFTextView installButton = ViewBindings.findChildViewById(rootView, R.id.installButton);
      if (installButton == null) {
        break missingId;
      }

      id = R.id.openButton;
      VCFTextView openButton = ViewBindings.findChildViewById(rootView, R.id.openButton);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.relatedAppLogo;
      ImageView relatedAppLogo = ViewBindings.findChildViewById(rootView, R.id.relatedAppLogo);
      if (relatedAppLogo == null) {
        break missingId;
      }

      id = R.id.relatedAppName;
      TextView relatedAppName = ViewBindings.findChildViewById(rootView, R.id.relatedAppName);
      if (relatedAppName == null) {
        break missingId;
      }

      // Only reached when all five lookups found a view. A root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ViewRelatedAppsListItemBinding((ConstraintLayout) rootView, buttonBarrier,
          installButton, openButton, relatedAppLogo, relatedAppName);
    }
    // Example: if openButton is missing, buttonBarrier and installButton are found, id becomes
    // R.id.openButton and the third lookup breaks, so the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
