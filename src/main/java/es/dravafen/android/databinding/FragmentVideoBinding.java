/*
 * Binds the fragment_video layout, in which a player view, two image views and a placeholder panel
 * are looked up by id under a ConstraintLayout root. inflate produces the tree and passes its root
 * to bind. bind either returns a holder with all fields non-null or throws an exception naming the
 * first missing id. One field reuses the root instead of a looked-up child.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;

import es.dravafen.android.R;

public final class FragmentVideoBinding {
  private final ConstraintLayout rootView;

  public final PlayerView liveStreamVideo;

  /**
   * Holds the same object as rootView, so getRoot() and this field refer to one view, and changes
   * made through either affect both.
   */
  public final ConstraintLayout mainContainer;

  public final ImageView placeholderImage;

  public final ConstraintLayout placeholderPanel;

  public final ImageView videoPlayIcon;

  private FragmentVideoBinding(ConstraintLayout rootView,
      PlayerView liveStreamVideo, ConstraintLayout mainContainer,
      ImageView placeholderImage, ConstraintLayout placeholderPanel,
      ImageView videoPlayIcon) {
    this.rootView = rootView;
    this.liveStreamVideo = liveStreamVideo;
    this.mainContainer = mainContainer;
    this.placeholderImage = placeholderImage;
    this.placeholderPanel = placeholderPanel;
    this.videoPlayIcon = videoPlayIcon;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentVideoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentVideoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentVideoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.liveStreamVideo;
      PlayerView liveStreamVideo = ViewBindings.findChildViewById(rootView, id);
      if (liveStreamVideo == null) {
        break missingId;
      }

      // The root layout itself serves as the main container
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.placeholderImage;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }

      id = R.id.placeholderPanel;
      ConstraintLayout placeholderPanel = ViewBindings.findChildViewById(rootView, id);
      if (placeholderPanel == null) {
        break missingId;
      }

      id = R.id.videoPlayIcon;
      ImageView videoPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIcon == null) {
        break missingId;
      }

      return new FragmentVideoBinding((ConstraintLayout) rootView, liveStreamVideo, mainContainer,
          placeholderImage, placeholderPanel, videoPlayIcon);
    }
    // mainContainer never sets id, so a failure is always reported under one of the four looked-up
    // ids. For example, a missing placeholderPanel leaves id at that value and the message names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
