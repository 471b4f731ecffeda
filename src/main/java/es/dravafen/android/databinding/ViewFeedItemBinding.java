/*
 * Holds the views of the feed item layout: a content container, a shadow frame, a bottom panel
 * with its text, an icon and a VCFLikeAnimationView. inflate creates the layout, attaches it to a
 * parent only on request, and passes the root to bind. bind finds six views by id in a fixed order
 * and takes feedItemContainer from the root rather than by id. The holder is returned only when
 * all six lookups succeed; otherwise the first missing id is named in the exception.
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
import es.dravafen.android.ui.feed.util.views.VCFLikeAnimationView;

public final class ViewFeedItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * Refers to the same object as rootView under a second name, so changes made through either
   * field affect one view.
   */
  @NonNull
  public final ConstraintLayout feedItemContainer;

  @NonNull
  public final FrameLayout feedItemContainerShadow;

  @NonNull
  public final ConstraintLayout itemBottomPanel;

  @NonNull
  public final TextView itemBottomPanelText;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final VCFLikeAnimationView likeAnimation;

  /**
   * Private and reached only from bind, after every lookup has succeeded.
   */
  private ViewFeedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull ConstraintLayout feedItemContainer,
      @NonNull FrameLayout feedItemContainerShadow, @NonNull ConstraintLayout itemBottomPanel,
      @NonNull TextView itemBottomPanelText, @NonNull ImageView itemIcon,
      @NonNull VCFLikeAnimationView likeAnimation) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.feedItemContainer = feedItemContainer;
    this.feedItemContainerShadow = feedItemContainerShadow;
    this.itemBottomPanel = itemBottomPanel;
    this.itemBottomPanelText = itemBottomPanelText;
    this.itemIcon = itemIcon;
    this.likeAnimation = likeAnimation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so that parent only supplies layout parameters. addView does
   * the attaching and needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ViewFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to ConstraintLayout between the first and second lookups. So when
   * contentContainer is missing, the missing-view exception is thrown first. When contentContainer
   * is present but the root is some other type, the cast throws a ClassCastException before any
   * later id is checked.
   */
  @NonNull
  public static ViewFeedItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The root layout itself serves as the item container.
      ConstraintLayout feedItemContainer = (ConstraintLayout) rootView;

      id = R.id.feedItemContainerShadow;
      FrameLayout feedItemContainerShadow = ViewBindings.findChildViewById(rootView, id);
      if (feedItemContainerShadow == null) {
        break missingId;
      }

      id = R.id.itemBottomPanel;
      ConstraintLayout itemBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomPanel == null) {
        break missingId;
      }

      id = R.id.itemBottomPanelText;
      TextView itemBottomPanelText = ViewBindings.findChildViewById(rootView, id);
      if (itemBottomPanelText == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.likeAnimation;
      VCFLikeAnimationView likeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (likeAnimation == null) {
        break missingId;
      }

      // rootView reaches the constructor twice, once as the root and once as feedItemContainer,
      // since both were taken from the same view.
      return new ViewFeedItemBinding((ConstraintLayout) rootView, contentContainer,
          feedItemContainer, feedItemContainerShadow, itemBottomPanel, itemBottomPanelText,
          itemIcon, likeAnimation);
    }
    // For example, with itemIcon and likeAnimation both missing, the search stops at itemIcon. The
    // message ends with a name such as es.dravafen.android:id/itemIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
