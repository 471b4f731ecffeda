/*
 * Binds a layout whose root LinearLayout is also the list container, so no child lookup is needed.
 * inflate hands the new view to bind, which checks for null, casts the view and stores it in two
 * fields.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewNewsDetailsTextListLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout newsDetailsTextListContainer;

  private ViewNewsDetailsTextListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout newsDetailsTextListContainer) {
    this.rootView = rootView;
    this.newsDetailsTextListContainer = newsDetailsTextListContainer;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewNewsDetailsTextListLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself. newsDetailsTextListContainer and rootView refer to one
    // object, so views added to the container are direct children of getRoot().
    LinearLayout newsDetailsTextListContainer = (LinearLayout) rootView;

    return new ViewNewsDetailsTextListLayoutBinding((LinearLayout) rootView,
        newsDetailsTextListContainer);
  }

  @NonNull
  public static ViewNewsDetailsTextListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsTextListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.view_news_details_text_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getTypedRoot() {
    return rootView;
  }
}
