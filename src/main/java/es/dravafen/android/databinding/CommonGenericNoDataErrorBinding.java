/*
 * Gives typed access to the views of the common_generic_no_data_error layout. inflate builds the
 * view tree and passes it to bind. bind may also be called on an existing tree. It finds three
 * children by id, casts the root for the container field, and builds the holder. If a lookup finds
 * nothing, bind throws NullPointerException carrying that id's resource name.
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

public final class CommonGenericNoDataErrorBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VCFTextView description;

  /**
   * Not found by a lookup: bind casts the root to ConstraintLayout, so this field and getRoot
   * share one object.
   */
  @NonNull
  public final ConstraintLayout emptyErrorContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final VCFTextView title;

  private CommonGenericNoDataErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull VCFTextView description, @NonNull ConstraintLayout emptyErrorContainer,
      @NonNull ImageView logo, @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.emptyErrorContainer = emptyErrorContainer;
    this.logo = logo;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root, which bind requires. Attachment,
    // when asked for, happens on the next line.
    View root = inflater.inflate(R.layout.common_generic_no_data_error, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves it naming the view that was not found.
      id = R.id.description;
      VCFTextView description = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Cast between the description and logo lookups. A wrong root type therefore throws
      // ClassCastException only after description was found.
      ConstraintLayout emptyErrorContainer = (ConstraintLayout) rootView;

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

      return new CommonGenericNoDataErrorBinding((ConstraintLayout) rootView, description,
          emptyErrorContainer, logo, title);
    }
    // Reached only by a break. For example, a missing title gives a message ending with a name of
    // the form package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
