/*
 * Binds the video_player_controls layout. Its FrameLayout root holds a LinearLayout, a media route
 * button, play, pause and full-screen image views, position and duration texts, and a
 * PreviewTimeBar. inflate builds the root and hands it to bind. bind resolves all eight children
 * by ID in a fixed order and returns the holder only when every one is present; otherwise it
 * throws a NullPointerException naming the first ID it could not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFMediaRouteButton;

import androidx.viewbinding.ViewBindings;

public final class VideoPlayerControlsBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final VCFMediaRouteButton exoChromecast;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final ImageView exoFullScreen;

  @NonNull
  public final ImageView exoPause;

  @NonNull
  public final ImageView exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final PreviewTimeBar exoProgress;

  private VideoPlayerControlsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout controlsLayout, @NonNull VCFMediaRouteButton exoChromecast,
      @NonNull TextView exoDuration, @NonNull ImageView exoFullScreen, @NonNull ImageView exoPause,
      @NonNull ImageView exoPlay, @NonNull TextView exoPosition,
      @NonNull PreviewTimeBar exoProgress) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.exoChromecast = exoChromecast;
    this.exoDuration = exoDuration;
    this.exoFullScreen = exoFullScreen;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates detached, with no parent layout params, so the caller must
    // add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. Attaching happens in the next step on request,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.video_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerControlsBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      // Lookups start with controlsLayout and end with exo_progress. The first null stops the
      // chain, so later views are not searched for at all.
      id = R.id.controlsLayout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.exo_chromecast;
      // findChildViewById returns its result through a generic cast. A view with this ID but a
      // class other than VCFMediaRouteButton therefore fails with ClassCastException on this
      // assignment, not with the missing-view message.
      VCFMediaRouteButton exoChromecast = ViewBindings.findChildViewById(rootView, id);
      if (exoChromecast == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_full_screen;
      ImageView exoFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (exoFullScreen == null) {
        break missingId;
      }

      id = R.id.exo_pause;
      // Play and pause are separate required views; this class only holds them and does not switch
      // between them.
      ImageView exoPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPause == null) {
        break missingId;
      }

      id = R.id.exo_play;
      ImageView exoPlay = ViewBindings.findChildViewById(rootView, id);
      if (exoPlay == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      // The time bar comes from the previewseekbar library's ExoPlayer module and is required like
      // every other child here.
      PreviewTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      return new VideoPlayerControlsBinding((FrameLayout) rootView, controlsLayout, exoChromecast,
          exoDuration, exoFullScreen, exoPause, exoPlay, exoPosition, exoProgress);
    }
    // Example: if every view exists except exo_position, id was set to R.id.exo_position just
    // before that lookup returned null. The message then ends with that resource's full name from
    // getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
