/*
 * Binds the my_card_share layout, with the caller's parent as the root. inflate adds the layout's
 * views directly into parent, then runs bind on parent. bind finds the date, name, picture,
 * picture background and access views by id in alphabetical order. It throws with the resource
 * name of the first missing one, or otherwise passes all five to the private constructor.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class ViewMyCardShareBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView cardSharedDate;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePicture;

  /**
   * Declared as a plain View, so the layout may use any view type for this id without a cast
   * failure.
   */
  @NonNull
  public final View profilePictureBackground;

  @NonNull
  public final VCFTextView removeAccess;

  private ViewMyCardShareBinding(@NonNull View rootView, @NonNull TextView cardSharedDate,
      @NonNull TextView name, @NonNull ImageView profilePicture,
      @NonNull View profilePictureBackground, @NonNull VCFTextView removeAccess) {
    this.rootView = rootView;
    this.cardSharedDate = cardSharedDate;
    this.name = name;
    this.profilePicture = profilePicture;
    this.profilePictureBackground = profilePictureBackground;
    this.removeAccess = removeAccess;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyCardShareBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate cannot work without a parent to attach to and search, so null is
    // rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the views to parent. bind then searches all of
    // parent's children, including any views that were already there with the same ids.
    inflater.inflate(R.layout.view_my_card_share, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMyCardShareBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    // Each null lookup breaks to the error path below. Reaching the return means all five views
    // were found.
    missingId: {
      id = R.id.cardSharedDate;
      TextView cardSharedDate = ViewBindings.findChildViewById(rootView, id);
      if (cardSharedDate == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profilePicture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.profilePictureBackground;
      View profilePictureBackground = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureBackground == null) {
        break missingId;
      }

      id = R.id.removeAccess;
      // The declared VCFTextView type is checked by the cast at assignment. A view with this id of
      // another type throws ClassCastException.
      VCFTextView removeAccess = ViewBindings.findChildViewById(rootView, id);
      if (removeAccess == null) {
        break missingId;
      }

      return new ViewMyCardShareBinding(rootView, cardSharedDate, name, profilePicture,
          profilePictureBackground, removeAccess);
    }
    // Only the first missing id is named. For example, if name and removeAccess are both absent,
    // the message reports name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
