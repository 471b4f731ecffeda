/*
 * Wraps a layout whose root is a single EmojiTextView, so no child lookups are needed. Either
 * inflate method builds the view and hands it to bind, which casts the view and stores it. getRoot
 * and getTypedRoot both return that one instance, once as View and once with its own type.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiTextView;

import es.dravafen.android.R;

public final class ViewNewsDetailsTextItemBinding {
  private final EmojiTextView rootView;

  private ViewNewsDetailsTextItemBinding(EmojiTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static ViewNewsDetailsTextItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the given view is not an EmojiTextView.
    return new ViewNewsDetailsTextItemBinding((EmojiTextView) rootView);
  }

  @NonNull
  public static ViewNewsDetailsTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewNewsDetailsTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.view_news_details_text_item, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public EmojiTextView getTypedRoot() {
    return rootView;
  }
}
