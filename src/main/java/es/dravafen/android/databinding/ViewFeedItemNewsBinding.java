/*
 * Binds the ten child views of a news feed item: its image, category and title, a shadow and
 * guideline, a divider, and a lock panel with padlock and text. inflate adds the layout's views
 * into a required parent and binds that parent, so getRoot is the caller's container, not a new
 * view. bind checks the ids in a fixed order and stops at the first one missing, naming it in a
 * NullPointerException. A view found under an id but of another type fails its cast with a
 * ClassCastException instead.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.VCFEmojiTextView;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewFeedItemNewsBinding {
  /**
   * Holds whatever view bind received; when the binding is built through inflate, this is the
   * parent passed in.
   */
  private final View rootView;

  public final View divider;

  public final ConstraintLayout lockPanel;

  public final VCFTextView lockText;

  public final TextView newsCategory;

  public final ImageView newsImage;

  public final FrameLayout newsShadow;

  public final VCFEmojiTextView newsTitle;

  public final ConstraintLayout newsTitleContainer;

  public final ImageView padlock;

  public final Guideline shadowGuideline;

  private ViewFeedItemNewsBinding(View rootView, View divider,
      ConstraintLayout lockPanel, VCFTextView lockText,
      TextView newsCategory, ImageView newsImage,
      FrameLayout newsShadow, VCFEmojiTextView newsTitle,
      ConstraintLayout newsTitleContainer, ImageView padlock,
      Guideline shadowGuideline) {
    this.rootView = rootView;
    this.divider = divider;
    this.lockPanel = lockPanel;
    this.lockText = lockText;
    this.newsCategory = newsCategory;
    this.newsImage = newsImage;
    this.newsShadow = newsShadow;
    this.newsTitle = newsTitle;
    this.newsTitleContainer = newsTitleContainer;
    this.padlock = padlock;
    this.shadowGuideline = shadowGuideline;
  }

  public View getRoot() {
    return rootView;
  }

  public static ViewFeedItemNewsBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent. That is why parent, not the inflated result, is bound next.
    inflater.inflate(R.layout.view_feed_item_news, parent);
    return bind(parent);
  }

  public static ViewFeedItemNewsBinding bind(View rootView) {
    int id;
    // Lookups run in declaration order. If both lockText and padlock were absent, only lockText
    // would be reported, since the block exits at the first null.
    missingId: {
      id = R.id.divider;
      // divider is kept as a plain View, so any view type under this id is accepted without a
      // cast.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.lockPanel;
      ConstraintLayout lockPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (lockPanel == null) {
        break missingId;
      }

      id = R.id.lockText;
      VCFTextView lockText = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.newsCategory;
      TextView newsCategory = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newsCategory == null) {
        break missingId;
      }

      id = R.id.newsImage;
      ImageView newsImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (newsImage == null) {
        break missingId;
      }

      id = R.id.newsShadow;
      FrameLayout newsShadow = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (newsShadow == null) {
        break missingId;
      }

      id = R.id.newsTitle;
      VCFEmojiTextView newsTitle = (VCFEmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      id = R.id.newsTitleContainer;
      ConstraintLayout newsTitleContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (newsTitleContainer == null) {
        break missingId;
      }

      id = R.id.padlock;
      ImageView padlock = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (padlock == null) {
        break missingId;
      }

      id = R.id.shadowGuideline;
      Guideline shadowGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (shadowGuideline == null) {
        break missingId;
      }

      return new ViewFeedItemNewsBinding((View) rootView, divider, lockPanel, lockText, newsCategory,
          newsImage, newsShadow, newsTitle, newsTitleContainer, padlock, shadowGuideline);
    }
    // id holds whichever lookup returned null, and getResourceName turns it into the resource's
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
