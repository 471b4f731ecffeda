/*
 * Binds the view_live_stream layout, which is inflated directly into a parent the caller provides,
 * so the parent acts as the root and getRoot returns it. Its eleven child views are two
 * ImageViews, two plain Views, two TextViews, an EmojiTextView, a LottieAnimationView, a
 * ConstraintLayout, an ExoPlayer PlayerView and a VCFTextView. inflate checks parent, adds the
 * layout's views to it and calls bind. bind resolves each id in a fixed sequence and either builds
 * the binding or throws a NullPointerException naming the first absent id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewLiveStreamBinding {
  /**
   * The container passed to inflate or bind, kept as a plain View with no class requirement.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView blurLivestream;

  @NonNull
  public final View liveIcon;

  @NonNull
  public final TextView liveStreamDate;

  /**
   * Declared as EmojiTextView, so the view with this id must be one, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final EmojiTextView liveStreamDescription;

  @NonNull
  public final ImageView liveStreamIcon;

  @NonNull
  public final LottieAnimationView liveStreamLoadingView;

  @NonNull
  public final ConstraintLayout liveStreamTitleContainer;

  /**
   * Typed as ExoPlayer's PlayerView; bind only locates it, and nothing in this class attaches a
   * player to it.
   */
  @NonNull
  public final PlayerView liveStreamVideo;

  @NonNull
  public final View liveTitleContainerShadow;

  @NonNull
  public final TextView liveTitleLabel;

  @NonNull
  public final VCFTextView premiumContentLabel;

  /**
   * Private, with twelve arguments; only bind calls it, after every lookup has returned non-null.
   */
  private ViewLiveStreamBinding(@NonNull View rootView, @NonNull ImageView blurLivestream,
      @NonNull View liveIcon, @NonNull TextView liveStreamDate,
      @NonNull EmojiTextView liveStreamDescription, @NonNull ImageView liveStreamIcon,
      @NonNull LottieAnimationView liveStreamLoadingView,
      @NonNull ConstraintLayout liveStreamTitleContainer, @NonNull PlayerView liveStreamVideo,
      @NonNull View liveTitleContainerShadow, @NonNull TextView liveTitleLabel,
      @NonNull VCFTextView premiumContentLabel) {
    this.rootView = rootView;
    this.blurLivestream = blurLivestream;
    this.liveIcon = liveIcon;
    this.liveStreamDate = liveStreamDate;
    this.liveStreamDescription = liveStreamDescription;
    this.liveStreamIcon = liveStreamIcon;
    this.liveStreamLoadingView = liveStreamLoadingView;
    this.liveStreamTitleContainer = liveStreamTitleContainer;
    this.liveStreamVideo = liveStreamVideo;
    this.liveTitleContainerShadow = liveTitleContainerShadow;
    this.liveTitleLabel = liveTitleLabel;
    this.premiumContentLabel = premiumContentLabel;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLiveStreamBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails at once with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This overload attaches the layout's views to parent, so bind runs on parent instead of on a
    // returned root.
    inflater.inflate(R.layout.view_live_stream, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLiveStreamBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.blurLivestream;
      ImageView blurLivestream = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (blurLivestream == null) {
        break missingId;
      }

      id = R.id.liveIcon;
      // liveIcon and liveTitleContainerShadow are taken as plain Views, so no cast can fail for
      // them.
      View liveIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveIcon == null) {
        break missingId;
      }

      id = R.id.liveStreamDate;
      TextView liveStreamDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamDate == null) {
        break missingId;
      }

      id = R.id.liveStreamDescription;
      EmojiTextView liveStreamDescription =
          (EmojiTextView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamDescription == null) {
        break missingId;
      }

      id = R.id.liveStreamIcon;
      ImageView liveStreamIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamIcon == null) {
        break missingId;
      }

      id = R.id.liveStreamLoadingView;
      LottieAnimationView liveStreamLoadingView =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamLoadingView == null) {
        break missingId;
      }

      id = R.id.liveStreamTitleContainer;
      ConstraintLayout liveStreamTitleContainer =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamTitleContainer == null) {
        break missingId;
      }

      id = R.id.liveStreamVideo;
      // The order matters for the error message. If both liveStreamVideo and liveTitleLabel were
      // absent, the message would name liveStreamVideo, because it is checked first.
      PlayerView liveStreamVideo = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (liveStreamVideo == null) {
        break missingId;
      }

      id = R.id.liveTitleContainerShadow;
      View liveTitleContainerShadow = ViewBindings.findChildViewById(rootView, id);
      if (liveTitleContainerShadow == null) {
        break missingId;
      }

      id = R.id.liveTitleLabel;
      TextView liveTitleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (liveTitleLabel == null) {
        break missingId;
      }

      id = R.id.premiumContentLabel;
      VCFTextView premiumContentLabel = (VCFTextView) ViewBindings.findChildViewById(rootView, id);
      if (premiumContentLabel == null) {
        break missingId;
      }

      return new ViewLiveStreamBinding(rootView, blurLivestream, liveIcon, liveStreamDate,
          liveStreamDescription, liveStreamIcon, liveStreamLoadingView, liveStreamTitleContainer,
          liveStreamVideo, liveTitleContainerShadow, liveTitleLabel, premiumContentLabel);
    }
    // id holds the last value assigned before the break, which is the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
