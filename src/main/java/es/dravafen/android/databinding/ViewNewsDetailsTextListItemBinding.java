/*
 * Binds a ConstraintLayout row holding a divider, a bullet image and a text view. inflate builds
 * the layout and passes it to bind. bind looks up each child by ID in a fixed order. It either
 * returns a binding holding all three or throws, naming the first ID it could not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewNewsDetailsTextListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageBullet;

  @NonNull
  public final TextView newsDetailsTextListItemText;

  private ViewNewsDetailsTextListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView imageBullet,
      @NonNull TextView newsDetailsTextListItemText) {
    this.rootView = rootView;
    this.divider = divider;
    this.imageBullet = imageBullet;
    this.newsDetailsTextListItemText = newsDetailsTextListItemText;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewNewsDetailsTextListItemBinding bind(@NonNull View rootView) {
    // id is set again before every lookup, so a failed lookup that breaks out of the labelled
    // block leaves the missing ID in it, and the message after the block depends on this.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.imageBullet;
      ImageView imageBullet = ViewBindings.findChildViewById(rootView, id);
      if (imageBullet == null) {
        break missingId;
      }

      id = R.id.newsDetailsTextListItemText;
      TextView newsDetailsTextListItemText = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailsTextListItemText == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root cast throws ClassCastException if
      // the view is not a ConstraintLayout.
      return new ViewNewsDetailsTextListItemBinding((ConstraintLayout) rootView, divider,
          imageBullet, newsDetailsTextListItemText);
    }
    // getResourceName gives the full name, for example one ending in id/imageBullet when the
    // bullet is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewNewsDetailsTextListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsTextListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout parameters, without attaching it; addView
    // attaches it when asked. bind always gets the inflated row, not parent.
    View root = inflater.inflate(R.layout.view_news_details_text_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }
}
