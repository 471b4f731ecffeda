/*
 * Binds the fragment_card layout, whose root is a ViewFlipper. The root holds a ViewPager2 card
 * list, three included layouts for generic error, loading and network error, and a
 * VCFNoAbonadoCardView. bind finds each child by id and wraps each included layout in its own
 * binding class, so errors in those layouts are checked at the same time. The root itself serves
 * as the flipper field. Any missing view stops binding with a NullPointerException.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.card.VCFNoAbonadoCardView;

public final class FragmentCardBinding implements ViewBinding {
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final ViewPager2 cardsList;

  /**
   * Holds a binding for the included layout, not a bare View; its own fields reach the views
   * inside that layout.
   */
  @NonNull
  public final CommonGenericErrorBinding errorView;

  /**
   * The same object as the root, not a separate child; it is exposed under this name so callers
   * can switch the displayed child.
   */
  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final CommonLoadingBinding loadingView;

  @NonNull
  public final CommonNetworkErrorBinding networkErrorView;

  @NonNull
  public final VCFNoAbonadoCardView noAbonadoView;

  /**
   * Only bind calls this, passing nested bindings already built from the included views.
   */
  private FragmentCardBinding(@NonNull ViewFlipper rootView, @NonNull ViewPager2 cardsList,
      @NonNull CommonGenericErrorBinding errorView, @NonNull ViewFlipper flipper,
      @NonNull CommonLoadingBinding loadingView, @NonNull CommonNetworkErrorBinding networkErrorView,
      @NonNull VCFNoAbonadoCardView noAbonadoView) {
    this.rootView = rootView;
    this.cardsList = cardsList;
    this.errorView = errorView;
    this.flipper = flipper;
    this.loadingView = loadingView;
    this.networkErrorView = networkErrorView;
    this.noAbonadoView = noAbonadoView;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater, so the result is the layout root; with attachToParent
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.cardsList;
      ViewPager2 cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      id = R.id.errorView;
      // Found as a plain View because it is the root of an included layout that gets its own
      // binding on the next line.
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      // Nested bind runs its own checks and throws its own exception for a child missing inside
      // the error layout; that exception comes from the nested class, not from the label block
      // here.
      CommonGenericErrorBinding errorViewBinding = CommonGenericErrorBinding.bind(errorView);

      // Taken by casting the root rather than by a lookup, so id is left unchanged and the root
      // must be a ViewFlipper.
      ViewFlipper flipper = (ViewFlipper) rootView;

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Like errorView, an absent child inside the loading layout is reported by
      // CommonLoadingBinding.bind.
      CommonLoadingBinding loadingViewBinding = CommonLoadingBinding.bind(loadingView);

      id = R.id.networkErrorView;
      View networkErrorView = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorView == null) {
        break missingId;
      }
      CommonNetworkErrorBinding networkErrorViewBinding = CommonNetworkErrorBinding.bind(networkErrorView);

      // Checked last, so if both networkErrorView and noAbonadoView are missing, only
      // networkErrorView is named.
      id = R.id.noAbonadoView;
      VCFNoAbonadoCardView noAbonadoView = ViewBindings.findChildViewById(rootView, id);
      if (noAbonadoView == null) {
        break missingId;
      }

      // The root is cast again here, so flipper and getRoot() return the same ViewFlipper.
      return new FragmentCardBinding((ViewFlipper) rootView, cardsList, errorViewBinding, flipper,
          loadingViewBinding, networkErrorViewBinding, noAbonadoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
