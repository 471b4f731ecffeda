/*
 * Binds the gallery_player_controls layout: a FrameLayout root holding a controls row, position
 * and duration texts, play, pause and full-screen images, and a PreviewTimeBar. inflate creates
 * the tree and passes the root to bind. bind looks up all seven ids in order and returns a holder
 * only when every one is found. Field names are the ids with underscores turned into camel case,
 * so exo_full_screen becomes exoFullScreen.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;

import es.dravafen.android.R;

public final class GalleryPlayerControlsBinding {
  private final FrameLayout rootView;

  public final LinearLayout controlsLayout;

  public final TextView exoDuration;

  public final ImageView exoFullScreen;

  public final ImageView exoPause;

  public final ImageView exoPlay;

  public final TextView exoPosition;

  /**
   * Typed as PreviewTimeBar, so the view with id exo_progress must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  public final PreviewTimeBar exoProgress;

  private GalleryPlayerControlsBinding(FrameLayout rootView,
      LinearLayout controlsLayout, TextView exoDuration,
      ImageView exoFullScreen, ImageView exoPause, ImageView exoPlay,
      TextView exoPosition, PreviewTimeBar exoProgress) {
    this.rootView = rootView;
    this.controlsLayout = controlsLayout;
    this.exoDuration = exoDuration;
    this.exoFullScreen = exoFullScreen;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static GalleryPlayerControlsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static GalleryPlayerControlsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the FrameLayout root and not the parent;
    // attaching happens through addView below.
    View root = inflater.inflate(R.layout.gallery_player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryPlayerControlsBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.controlsLayout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      // For example, if exo_play is absent but exo_pause is present, four lookups succeed and the
      // fifth breaks out with id set to exo_play, whose resource name ends the exception message.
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
      PreviewTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      // All seven lookups have succeeded at this point. The cast requires the layout root to be a
      // FrameLayout, or it throws ClassCastException.
      return new GalleryPlayerControlsBinding((FrameLayout) rootView, controlsLayout, exoDuration,
          exoFullScreen, exoPause, exoPlay, exoPosition, exoProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
