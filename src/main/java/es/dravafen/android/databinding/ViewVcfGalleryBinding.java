/*
 * Binds the gallery layout's seven child views to typed, final fields. It works either from a view
 * tree given to bind, or after inflate adds the layout into a parent and binds that parent. bind
 * checks the views in a fixed order and throws an exception naming the first id it cannot find, so
 * a binding exists only when all seven were found.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.gallery.GalleryDetailsTabLayout;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewVcfGalleryBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView blurryImage;

  @NonNull
  public final EmojiTextView galleryCaption;

  /**
   * Cast to the app's own GalleryDetailsTabLayout type, so a view with this id of any other class
   * makes bind fail with a ClassCastException.
   */
  @NonNull
  public final GalleryDetailsTabLayout galleryIndicator;

  @NonNull
  public final RecyclerView galleryRecyclerView;

  @NonNull
  public final ConstraintLayout lockPanel;

  @NonNull
  public final VCFTextView lockText;

  @NonNull
  public final ImageView padlock;

  private ViewVcfGalleryBinding(@NonNull View rootView, @NonNull ImageView blurryImage,
      @NonNull EmojiTextView galleryCaption, @NonNull GalleryDetailsTabLayout galleryIndicator,
      @NonNull RecyclerView galleryRecyclerView, @NonNull ConstraintLayout lockPanel,
      @NonNull VCFTextView lockText, @NonNull ImageView padlock) {
    this.rootView = rootView;
    this.blurryImage = blurryImage;
    this.galleryCaption = galleryCaption;
    this.galleryIndicator = galleryIndicator;
    this.galleryRecyclerView = galleryRecyclerView;
    this.lockPanel = lockPanel;
    this.lockText = lockText;
    this.padlock = padlock;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVcfGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The parent receives the inflated views directly and is then searched. As a result, getRoot
    // returns the parent, and an existing child of parent with one of these ids may be bound
    // instead of the new one.
    inflater.inflate(R.layout.view_vcf_gallery, parent);
    return bind(parent);
  }

  /**
   * Stops at the first missing id. If blurryImage and galleryCaption are found but
   * galleryIndicator is not, lockPanel, lockText and padlock are never looked up, and the message
   * names galleryIndicator.
   */
  @NonNull
  public static ViewVcfGalleryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.blurryImage;
      ImageView blurryImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.blurryImage);
      if (blurryImage == null) {
        break missingId;
      }

      id = R.id.galleryCaption;
      EmojiTextView galleryCaption = (EmojiTextView) ViewBindings.findChildViewById(rootView, R.id.galleryCaption);
      if (galleryCaption == null) {
        break missingId;
      }

      id = R.id.galleryIndicator;
      GalleryDetailsTabLayout galleryIndicator = (GalleryDetailsTabLayout) ViewBindings.findChildViewById(rootView, R.id.galleryIndicator);
      if (galleryIndicator == null) {
        break missingId;
      }

      id = R.id.galleryRecyclerView;
      RecyclerView galleryRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.galleryRecyclerView);
      if (galleryRecyclerView == null) {
        break missingId;
      }

      id = R.id.lockPanel;
      ConstraintLayout lockPanel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.lockPanel);
      if (lockPanel == null) {
        break missingId;
      }

      id = R.id.lockText;
      VCFTextView lockText = (VCFTextView) ViewBindings.findChildViewById(rootView, R.id.lockText);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.padlock;
      ImageView padlock = (ImageView) ViewBindings.findChildViewById(rootView, R.id.padlock);
      if (padlock == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new ViewVcfGalleryBinding(rootView, blurryImage, galleryCaption, galleryIndicator,
          galleryRecyclerView, lockPanel, lockText, padlock);
    }
    // The stored id is turned into its resource name, such as one ending in id/padlock, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
