/*
 * Binds the view_news_details_image_layout layout, rooted in a ConstraintLayout, to a bottom
 * panel, an icon, a caption and a ResizableImageView for the background image. Both inflate
 * overloads end in bind on the inflated root. bind checks each id in turn and throws a
 * NullPointerException naming the first one absent, so any instance it returns holds four non-null
 * views.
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
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.ResizableImageView;

public final class ViewNewsDetailsImageLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ImageView mediumIcon;

  @NonNull
  public final ResizableImageView mediumPostBackgroundImage;

  @NonNull
  public final TextView mediumPostCaption;

  private ViewNewsDetailsImageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPanel, @NonNull ImageView mediumIcon,
      @NonNull ResizableImageView mediumPostBackgroundImage, @NonNull TextView mediumPostCaption) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.mediumIcon = mediumIcon;
    this.mediumPostBackgroundImage = mediumPostBackgroundImage;
    this.mediumPostCaption = mediumPostCaption;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNewsDetailsImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent to resolve its layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is left to the addView below,
    // so bind always receives the new root rather than parent.
    View root = inflater.inflate(R.layout.view_news_details_image_layout, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and a null parent in that case fails with
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewsDetailsImageLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.bottomPanel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, R.id.bottomPanel);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.mediumIcon;
      ImageView mediumIcon = ViewBindings.findChildViewById(rootView, R.id.mediumIcon);
      if (mediumIcon == null) {
        break missingId;
      }

      id = R.id.mediumPostBackgroundImage;
      // The generic lookup is checked against ResizableImageView at this assignment, so a view of
      // another class under this id fails with ClassCastException rather than producing a null.
      ResizableImageView mediumPostBackgroundImage = ViewBindings.findChildViewById(rootView, R.id.mediumPostBackgroundImage);
      if (mediumPostBackgroundImage == null) {
        break missingId;
      }

      id = R.id.mediumPostCaption;
      TextView mediumPostCaption = ViewBindings.findChildViewById(rootView, R.id.mediumPostCaption);
      if (mediumPostCaption == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, the type getRoot returns; another
      // root type fails here after all lookups have passed.
      return new ViewNewsDetailsImageLayoutBinding((ConstraintLayout) rootView, bottomPanel,
          mediumIcon, mediumPostBackgroundImage, mediumPostCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
