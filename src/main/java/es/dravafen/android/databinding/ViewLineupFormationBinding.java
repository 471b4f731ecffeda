/*
 * Binds the view_lineup_formation layout inside a parent supplied by the caller. inflate adds the
 * layout's views directly to parent and then binds parent, so the binding's root is that parent.
 * bind requires a FrameLayout and an ImageView under the root and checks formationBackground
 * first.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewLineupFormationBinding {
  /**
   * The container given to inflate or bind; no particular class is required of it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout formationBackground;

  @NonNull
  public final ImageView formationBackgroundImage;

  private ViewLineupFormationBinding(@NonNull View rootView,
      @NonNull FrameLayout formationBackground, @NonNull ImageView formationBackgroundImage) {
    this.rootView = rootView;
    this.formationBackground = formationBackground;
    this.formationBackgroundImage = formationBackgroundImage;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLineupFormationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated content to parent, after the check above has already ruled out a null
    // parent.
    inflater.inflate(R.layout.view_lineup_formation, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLineupFormationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.formationBackground;
      FrameLayout formationBackground = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (formationBackground == null) {
        break missingId;
      }

      id = R.id.formationBackgroundImage;
      // Reached only once formationBackground is found, so a message naming
      // formationBackgroundImage means that id alone is absent.
      ImageView formationBackgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (formationBackgroundImage == null) {
        break missingId;
      }

      return new ViewLineupFormationBinding(rootView, formationBackground,
          formationBackgroundImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
