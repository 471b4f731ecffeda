/*
 * Binds the common_loading layout, a FrameLayout holding a Lottie animation view, to a holder of
 * typed references. inflate builds the tree and passes it to bind. bind finds the animation by id
 * and uses the root as the container. If the animation view is absent, bind throws
 * NullPointerException naming its id.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class CommonLoadingBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView loading;

  /**
   * The root cast to FrameLayout, so this field and getRoot return the same object.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  private CommonLoadingBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView loading,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingContainer = loadingContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the FrameLayout root that bind casts. The parent only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.common_loading, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. Otherwise NullPointerException is
      // thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLoadingBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.loading;
      LottieAnimationView loading = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Cast only after the loading view is found, so its absence is reported first.
      FrameLayout loadingContainer = (FrameLayout) rootView;

      return new CommonLoadingBinding((FrameLayout) rootView, loading, loadingContainer);
    }
    // Reached only if the loading lookup fails, so the message always ends with the name for
    // R.id.loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
