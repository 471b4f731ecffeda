/*
 * Binds the activity_maintenance layout, whose root is a ViewFlipper, to typed fields for an image
 * and two text views. The inflate methods build the layout and hand its root to bind. bind casts
 * the root, looks up the image, message and title by ID, and throws if any of them is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ActivityMaintenanceBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  /**
   * The same object as rootView, since bind assigns the cast root to both.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView maintenanceMessage;

  @NonNull
  public final TextView maintenanceTitle;

  private ActivityMaintenanceBinding(@NonNull ViewFlipper rootView, @NonNull ViewFlipper flipper,
      @NonNull ImageView image, @NonNull TextView maintenanceMessage,
      @NonNull TextView maintenanceTitle) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.image = image;
    this.maintenanceMessage = maintenanceMessage;
    this.maintenanceTitle = maintenanceTitle;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMaintenanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params without attaching. Attaching is done by hand
    // below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_maintenance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaintenanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is still unassigned here. Java's definite-assignment rules accept this because every
      // break below comes after an assignment to id. A root of another class fails with
      // ClassCastException at this cast.
      ViewFlipper flipper = (ViewFlipper) rootView;

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.maintenanceMessage;
      TextView maintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMessage == null) {
        break missingId;
      }

      id = R.id.maintenanceTitle;
      TextView maintenanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceTitle == null) {
        break missingId;
      }

      return new ActivityMaintenanceBinding((ViewFlipper) rootView, flipper, image,
          maintenanceMessage, maintenanceTitle);
    }
    // id holds the first ID whose lookup returned null, checked in the order image, message,
    // title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
