/*
 * Binds the view_news_details_gallery_layout layout, whose root is a ConstraintLayout, to typed
 * references for its bottom panel, caption, icon and a FrameLayout child. Either inflate overload
 * creates the root from the layout and passes it to bind. bind looks up each child in turn and
 * throws on the first one missing.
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

public final class ViewNewsDetailsGalleryLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final TextView galleryCaption;

  @NonNull
  public final ImageView galleryIcon;

  @NonNull
  public final FrameLayout newsDetailsGalleryFragment;

  private ViewNewsDetailsGalleryLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPanel, @NonNull TextView galleryCaption,
      @NonNull ImageView galleryIcon, @NonNull FrameLayout newsDetailsGalleryFragment) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.galleryCaption = galleryCaption;
    this.galleryIcon = galleryIcon;
    this.newsDetailsGalleryFragment = newsDetailsGalleryFragment;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNewsDetailsGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no parent to resolve its layout
    // parameters against and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsGalleryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: parent, when given, only supplies layout parameters, and
    // attaching is done separately below, so the new root rather than parent is what gets bound.
    View root = inflater.inflate(R.layout.view_news_details_gallery_layout, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewsDetailsGalleryLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.bottomPanel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, R.id.bottomPanel);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.galleryCaption;
      TextView galleryCaption = ViewBindings.findChildViewById(rootView, R.id.galleryCaption);
      if (galleryCaption == null) {
        break missingId;
      }

      id = R.id.galleryIcon;
      ImageView galleryIcon = ViewBindings.findChildViewById(rootView, R.id.galleryIcon);
      if (galleryIcon == null) {
        break missingId;
      }

      id = R.id.newsDetailsGalleryFragment;
      FrameLayout newsDetailsGalleryFragment = ViewBindings.findChildViewById(rootView, R.id.newsDetailsGalleryFragment);
      if (newsDetailsGalleryFragment == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; calling bind on another view type
      // fails here with ClassCastException, but only after all four lookups have passed.
      return new ViewNewsDetailsGalleryLayoutBinding((ConstraintLayout) rootView, bottomPanel,
          galleryCaption, galleryIcon, newsDetailsGalleryFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
