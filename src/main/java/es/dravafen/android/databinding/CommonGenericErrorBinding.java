/*
 * Wraps the common_generic_error layout in a holder of typed view references. inflate creates the
 * tree and sends its root to bind. bind checks three children by id, reuses the root as the
 * container, and builds the holder through the private constructor. A missing child throws
 * NullPointerException naming its id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class CommonGenericErrorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VCFTextView description;

  /**
   * The root view itself after a cast to ConstraintLayout. It equals what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout genericErrorContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final VCFTextView title;

  /**
   * Only bind calls this, and only after all three lookups have succeeded.
   */
  private CommonGenericErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull VCFTextView description, @NonNull ConstraintLayout genericErrorContainer,
      @NonNull ImageView logo, @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.genericErrorContainer = genericErrorContainer;
    this.logo = logo;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonGenericErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonGenericErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout root as the result. The parent, if present, only shapes the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.common_generic_error, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. A null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonGenericErrorBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.description;
      VCFTextView description = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Cast after the description lookup. A missing description is reported first, while a
      // non-ConstraintLayout root throws ClassCastException before logo is checked.
      ConstraintLayout genericErrorContainer = (ConstraintLayout) rootView;

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      VCFTextView title = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommonGenericErrorBinding((ConstraintLayout) rootView, description,
          genericErrorContainer, logo, title);
    }
    // Example: with no view under R.id.logo, the description lookup passes, id ends as R.id.logo,
    // and the message ends with a name of the form package:id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
