/*
 * Binds the view_news_details_panoramic_layout layout to the same four views as the image layout
 * binding: a bottom panel, an icon, a caption and a ResizableImageView background. The root must
 * be a ConstraintLayout. inflate builds a detached root, optionally adds it to a parent and passes
 * it to bind, which looks up each id in order and throws on the first one missing.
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

public final class ViewNewsDetailsPanoramicLayoutBinding {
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

  private ViewNewsDetailsPanoramicLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static ViewNewsDetailsPanoramicLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root comes back detached and without
    // parent-resolved layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsPanoramicLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the image variant; false keeps parent for layout
    // parameters so the root itself, not parent, goes to bind.
    View root = inflater.inflate(R.layout.view_news_details_panoramic_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewsDetailsPanoramicLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported after the block.
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's id, skipping
    // the return and reaching the error below.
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
      ResizableImageView mediumPostBackgroundImage = ViewBindings.findChildViewById(rootView, R.id.mediumPostBackgroundImage);
      if (mediumPostBackgroundImage == null) {
        break missingId;
      }

      id = R.id.mediumPostCaption;
      TextView mediumPostCaption = ViewBindings.findChildViewById(rootView, R.id.mediumPostCaption);
      if (mediumPostCaption == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast, or ClassCastException is thrown after
      // every lookup has already succeeded.
      return new ViewNewsDetailsPanoramicLayoutBinding((ConstraintLayout) rootView, bottomPanel,
          mediumIcon, mediumPostBackgroundImage, mediumPostCaption);
    }
    // Turns the recorded numeric id into its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
