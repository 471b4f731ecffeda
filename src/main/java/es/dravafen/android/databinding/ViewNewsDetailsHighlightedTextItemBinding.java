/*
 * Binds the view_news_details_highlighted_text_item layout, whose root is a ConstraintLayout, to
 * its divider and text view. inflate creates the root from the layout, optionally adds it to a
 * parent and passes it to bind, which throws on the first child it cannot find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewNewsDetailsHighlightedTextItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup, and only View
   * methods are available on it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView newsDetailsText;

  private ViewNewsDetailsHighlightedTextItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull TextView newsDetailsText) {
    this.rootView = rootView;
    this.divider = divider;
    this.newsDetailsText = newsDetailsText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNewsDetailsHighlightedTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsHighlightedTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps parent for layout parameters only; the optional addView below attaches
    // the returned root, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.view_news_details_highlighted_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewsDetailsHighlightedTextItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.divider;
      // No cast is checked here beyond View, unlike the TextView lookup below, which fails with
      // ClassCastException if the view under newsDetailsText is not a TextView.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.newsDetailsText;
      TextView newsDetailsText = ViewBindings.findChildViewById(rootView, R.id.newsDetailsText);
      if (newsDetailsText == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast to succeed, because getRoot promises
      // that type.
      return new ViewNewsDetailsHighlightedTextItemBinding((ConstraintLayout) rootView, divider,
          newsDetailsText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
