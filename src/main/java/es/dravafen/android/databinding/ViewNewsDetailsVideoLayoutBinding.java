/*
 * Binds a ConstraintLayout that holds a bottom panel, an icon, a caption text and an
 * InsetFrameLayout. inflate creates the layout and passes it to bind, which finds the four
 * children by ID in a fixed order. If all are found, it returns a binding with them as public
 * fields. Otherwise it throws, naming the first missing ID. getRoot and getTypedRoot return the
 * same root.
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
import es.dravafen.android.utils.views.InsetFrameLayout;

import androidx.viewbinding.ViewBindings;

public final class ViewNewsDetailsVideoLayoutBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ImageView mediumIcon;

  @NonNull
  public final TextView mediumVideoCaption;

  @NonNull
  public final InsetFrameLayout newsDetailsVideoFragment;

  private ViewNewsDetailsVideoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPanel, @NonNull ImageView mediumIcon,
      @NonNull TextView mediumVideoCaption,
      @NonNull InsetFrameLayout newsDetailsVideoFragment) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.mediumIcon = mediumIcon;
    this.mediumVideoCaption = mediumVideoCaption;
    this.newsDetailsVideoFragment = newsDetailsVideoFragment;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewNewsDetailsVideoLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves the missing ID in it. For example, if
    // bottomPanel and mediumIcon are found but mediumVideoCaption is not, the exception names
    // mediumVideoCaption and the last lookup is never tried.
    missingId: {
      id = R.id.bottomPanel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.mediumIcon;
      ImageView mediumIcon = ViewBindings.findChildViewById(rootView, id);
      if (mediumIcon == null) {
        break missingId;
      }

      id = R.id.mediumVideoCaption;
      TextView mediumVideoCaption = ViewBindings.findChildViewById(rootView, id);
      if (mediumVideoCaption == null) {
        break missingId;
      }

      id = R.id.newsDetailsVideoFragment;
      // findChildViewById is generic, so a view with this ID but of another type fails here with
      // ClassCastException rather than with the missing-view message.
      InsetFrameLayout newsDetailsVideoFragment = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailsVideoFragment == null) {
        break missingId;
      }

      return new ViewNewsDetailsVideoLayoutBinding((ConstraintLayout) rootView, bottomPanel,
          mediumIcon, mediumVideoCaption, newsDetailsVideoFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewNewsDetailsVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewsDetailsVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent only supplying layout parameters. When
    // attachToParent is true, addView adds the root, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_news_details_video_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }
}
