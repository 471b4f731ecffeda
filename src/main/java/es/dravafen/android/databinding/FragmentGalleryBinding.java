/*
 * Holds typed references to the eleven child views of the fragment_gallery layout, whose root is a
 * CoordinatorLayout. inflate inflates the layout and passes the root to bind, and bind is the only
 * caller of the private constructor. bind looks up the children by id in a fixed order, from
 * blurryImage to guidelineLayout. It either returns a holder with every field set or throws naming
 * the first id it could not find. The fields are final, so a holder stays tied to the one view
 * tree it was bound to.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.emoji.widget.EmojiTextView;

import es.dravafen.android.R;
import es.dravafen.android.ui.feed.util.views.gallery.GalleryDetailsTabLayout;
import es.dravafen.android.ui.feed.util.views.gallery.GalleryDetailsViewPager;

import androidx.viewbinding.ViewBindings;

public final class FragmentGalleryBinding {
  /**
   * Private root, handed out through getRoot so the caller can place the whole gallery tree; the
   * public fields all point into this tree.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView blurryImage;

  @NonNull
  public final ConstraintLayout detailsGalleryCaption;

  @NonNull
  public final FrameLayout detailsGalleryCaptionShadow;

  @NonNull
  public final GalleryDetailsTabLayout detailsGalleryTabLayout;

  @NonNull
  public final GalleryDetailsViewPager detailsGalleryViewPager;

  @NonNull
  public final ConstraintLayout feedDetailsGallery;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final TextView galleryCaptionDate;

  @NonNull
  public final ImageView galleryCaptionIcon;

  /**
   * EmojiTextView is the androidx emoji widget, which draws emoji through EmojiCompat.
   */
  @NonNull
  public final EmojiTextView galleryCaptionText;

  @NonNull
  public final FrameLayout guidelineLayout;

  private FragmentGalleryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView blurryImage, @NonNull ConstraintLayout detailsGalleryCaption,
      @NonNull FrameLayout detailsGalleryCaptionShadow,
      @NonNull GalleryDetailsTabLayout detailsGalleryTabLayout,
      @NonNull GalleryDetailsViewPager detailsGalleryViewPager,
      @NonNull ConstraintLayout feedDetailsGallery, @NonNull ViewFlipper flipper,
      @NonNull TextView galleryCaptionDate, @NonNull ImageView galleryCaptionIcon,
      @NonNull EmojiTextView galleryCaptionText, @NonNull FrameLayout guidelineLayout) {
    this.rootView = rootView;
    this.blurryImage = blurryImage;
    this.detailsGalleryCaption = detailsGalleryCaption;
    this.detailsGalleryCaptionShadow = detailsGalleryCaptionShadow;
    this.detailsGalleryTabLayout = detailsGalleryTabLayout;
    this.detailsGalleryViewPager = detailsGalleryViewPager;
    this.feedDetailsGallery = feedDetailsGallery;
    this.flipper = flipper;
    this.galleryCaptionDate = galleryCaptionDate;
    this.galleryCaptionIcon = galleryCaptionIcon;
    this.galleryCaptionText = galleryCaptionText;
    this.guidelineLayout = guidelineLayout;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given container layout params; the caller
    // adds getRoot to a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the addView below does when attachToParent is true, and
    // then parent must be non-null or a NullPointerException is thrown.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // A break leaves id on the view that was not found; the block ends in the return, so reaching
    // the code after it means a lookup failed.
    missingId: {
      id = R.id.blurryImage;
      ImageView blurryImage = ViewBindings.findChildViewById(rootView, id);
      if (blurryImage == null) {
        break missingId;
      }

      id = R.id.detailsGalleryCaption;
      ConstraintLayout detailsGalleryCaption = ViewBindings.findChildViewById(rootView, id);
      if (detailsGalleryCaption == null) {
        break missingId;
      }

      id = R.id.detailsGalleryCaptionShadow;
      FrameLayout detailsGalleryCaptionShadow = ViewBindings.findChildViewById(rootView, id);
      if (detailsGalleryCaptionShadow == null) {
        break missingId;
      }

      id = R.id.detailsGalleryTabLayout;
      GalleryDetailsTabLayout detailsGalleryTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsGalleryTabLayout == null) {
        break missingId;
      }

      id = R.id.detailsGalleryViewPager;
      GalleryDetailsViewPager detailsGalleryViewPager = ViewBindings.findChildViewById(rootView, id);
      if (detailsGalleryViewPager == null) {
        break missingId;
      }

      id = R.id.feedDetailsGallery;
      ConstraintLayout feedDetailsGallery = ViewBindings.findChildViewById(rootView, id);
      if (feedDetailsGallery == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.galleryCaptionDate;
      TextView galleryCaptionDate = ViewBindings.findChildViewById(rootView, id);
      if (galleryCaptionDate == null) {
        break missingId;
      }

      id = R.id.galleryCaptionIcon;
      ImageView galleryCaptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (galleryCaptionIcon == null) {
        break missingId;
      }

      id = R.id.galleryCaptionText;
      EmojiTextView galleryCaptionText = ViewBindings.findChildViewById(rootView, id);
      if (galleryCaptionText == null) {
        break missingId;
      }

      id = R.id.guidelineLayout;
      FrameLayout guidelineLayout = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLayout == null) {
        break missingId;
      }

      // The root cast runs only after all eleven lookups succeed, so a root of another type throws
      // ClassCastException here rather than the missing-view message.
      return new FragmentGalleryBinding((CoordinatorLayout) rootView, blurryImage,
          detailsGalleryCaption, detailsGalleryCaptionShadow, detailsGalleryTabLayout,
          detailsGalleryViewPager, feedDetailsGallery, flipper, galleryCaptionDate,
          galleryCaptionIcon, galleryCaptionText, guidelineLayout);
    }
    // getResourceName gives the id's full resource name; with galleryCaptionIcon and
    // guidelineLayout both absent, the lookups stop at galleryCaptionIcon, so only it is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
