/*
 * Holds direct references to the views of the country item layout, so callers do not have to
 * search for them. Both inflate methods create the layout and pass its root to bind. bind looks up
 * each required child by id in a fixed order and builds the holder only once all four are found.
 * Otherwise it throws, naming the first id it could not find. The root must be a ConstraintLayout,
 * because bind casts it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewCountryItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView countryFlag;

  @NonNull
  public final FrameLayout countryInfoContainer;

  @NonNull
  public final TextView countryName;

  @NonNull
  public final TextView countryPrefix;

  /**
   * Private, so only bind creates instances, and bind does so only after every lookup has returned
   * a view; that is why each public field is non-null.
   */
  private ViewCountryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView countryFlag, @NonNull FrameLayout countryInfoContainer,
      @NonNull TextView countryName, @NonNull TextView countryPrefix) {
    this.rootView = rootView;
    this.countryFlag = countryFlag;
    this.countryInfoContainer = countryInfoContainer;
    this.countryName = countryName;
    this.countryPrefix = countryPrefix;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCountryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so parent only supplies layout
   * parameters and the explicit addView does any attaching. bind then runs on the new root either
   * way. When attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static ViewCountryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_country_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCountryItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.countryFlag;
      ImageView countryFlag = ViewBindings.findChildViewById(rootView, id);
      if (countryFlag == null) {
        break missingId;
      }

      id = R.id.countryInfoContainer;
      FrameLayout countryInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (countryInfoContainer == null) {
        break missingId;
      }

      id = R.id.countryName;
      TextView countryName = ViewBindings.findChildViewById(rootView, id);
      if (countryName == null) {
        break missingId;
      }

      id = R.id.countryPrefix;
      TextView countryPrefix = ViewBindings.findChildViewById(rootView, id);
      if (countryPrefix == null) {
        break missingId;
      }

      return new ViewCountryItemBinding((ConstraintLayout) rootView, countryFlag,
          countryInfoContainer, countryName, countryPrefix);
    }
    // Reached only through a break, so id holds the first missing view. For example, a missing
    // countryName gives a message ending in a name like es.dravafen.android:id/countryName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
