/*
 * Binds an error panel whose ConstraintLayout root is also exposed as emptyErrorContainer. inflate
 * builds the layout and passes it to bind, which finds the description, logo and title by ID, in
 * that order, and throws naming the first one missing. On success, the three views are held in
 * public fields and the root is reached through getRoot and getTypedRoot.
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

public final class ViewNoDataErrorMatchDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VCFTextView description;

  @NonNull
  public final ConstraintLayout emptyErrorContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final VCFTextView title;

  private ViewNoDataErrorMatchDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull VCFTextView description, @NonNull ConstraintLayout emptyErrorContainer,
      @NonNull ImageView logo, @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.emptyErrorContainer = emptyErrorContainer;
    this.logo = logo;
    this.title = title;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewNoDataErrorMatchDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.description;
      VCFTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The container needs no lookup because it is the root itself, so this step cannot report a
      // missing ID. It throws ClassCastException if the root is not a ConstraintLayout, before the
      // logo is looked up.
      ConstraintLayout emptyErrorContainer = (ConstraintLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      VCFTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and emptyErrorContainer receive the same object, so a change made through either
      // field affects the same view.
      return new ViewNoDataErrorMatchDetailsBinding((ConstraintLayout) rootView, description,
          emptyErrorContainer, logo, title);
    }
    // Only reached after a break, when id holds the ID of the failed lookup. For example, it holds
    // R.id.logo if the description was found but the logo was not, and getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewNoDataErrorMatchDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNoDataErrorMatchDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching happens through addView when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_no_data_error_match_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }
}
