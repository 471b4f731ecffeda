/*
 * Binds the view_booster layout by inflating it directly into a parent supplied by the caller, so
 * the parent itself becomes the root. bind searches that root for a background image, a subtitle,
 * a Guideline and a title. The holder keeps the root as a plain View, with no cast. The only
 * inflate overload requires a parent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewBoosterBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final Guideline textGuideline;

  @NonNull
  public final TextView title;

  private ViewBoosterBinding(@NonNull View rootView, @NonNull ImageView backgroundImage,
      @NonNull TextView subtitle, @NonNull Guideline textGuideline, @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.subtitle = subtitle;
    this.textGuideline = textGuideline;
    this.title = title;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBoosterBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the children are added to it and it is
    // also the view that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is not
    // kept, because bind is applied to parent directly.
    inflater.inflate(R.layout.view_booster, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewBoosterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.backgroundImage;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The Guideline is bound like any other child. The lookup order is background image,
      // subtitle, Guideline, then title.
      id = R.id.textGuideline;
      Guideline textGuideline = ViewBindings.findChildViewById(rootView, id);
      if (textGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View that contains the four children is
      // accepted, including a parent that also holds other views.
      return new ViewBoosterBinding(rootView, backgroundImage, subtitle, textGuideline, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
