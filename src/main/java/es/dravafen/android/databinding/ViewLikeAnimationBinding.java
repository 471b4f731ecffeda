/*
 * Binds the view_like_animation layout, which is inflated straight into a parent supplied by the
 * caller rather than as a standalone tree, so that parent serves as the root. inflate adds the
 * layout's views to parent and then runs bind on parent. bind looks up the animation container,
 * the like button and two Lottie animation views by id, in that order. There is no overload
 * without a parent, and getRoot returns the parent that was passed in.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewLikeAnimationBinding {
  /**
   * Typed as a plain View because it is whatever container was passed to inflate or bind, not a
   * view created from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout animationContainer;

  @NonNull
  public final View likeButton;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  @NonNull
  public final LottieAnimationView lottieAnimationSuperLike;

  private ViewLikeAnimationBinding(@NonNull View rootView, @NonNull FrameLayout animationContainer,
      @NonNull View likeButton, @NonNull LottieAnimationView lottieAnimation,
      @NonNull LottieAnimationView lottieAnimationSuperLike) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.likeButton = likeButton;
    this.lottieAnimation = lottieAnimation;
    this.lottieAnimationSuperLike = lottieAnimationSuperLike;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLikeAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, so a null parent fails with the message parent and nothing is
    // inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind then
    // searches parent rather than a returned view.
    inflater.inflate(R.layout.view_like_animation, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLikeAnimationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.animationContainer;
      FrameLayout animationContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.likeButton;
      // No cast here, since the likeButton field is a plain View.
      View likeButton = ViewBindings.findChildViewById(rootView, id);
      if (likeButton == null) {
        break missingId;
      }

      id = R.id.lottieAnimation;
      LottieAnimationView lottieAnimation =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      id = R.id.lottieAnimationSuperLike;
      LottieAnimationView lottieAnimationSuperLike =
          (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationSuperLike == null) {
        break missingId;
      }

      // rootView is stored uncast, so any View holding these four ids can be bound.
      return new ViewLikeAnimationBinding(rootView, animationContainer, likeButton, lottieAnimation,
          lottieAnimationSuperLike);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
