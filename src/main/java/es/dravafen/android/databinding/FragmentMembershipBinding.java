/*
 * Binds the fragment_membership layout, whose root is itself a ViewFlipper. Besides text and
 * container views, the root carries loading, empty, generic-error and network-error views. bind
 * resolves ordinary children by id directly. For those four views it finds the included view and
 * wraps it in its own nested binding, so those fields hold bindings rather than views. The root is
 * exposed twice, through getRoot and as viewFlipper, both the same object.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.MySubscriptionView;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentMembershipBinding implements ViewBinding {
  /**
   * Typed ViewFlipper because bind casts the root to that class; getRoot returns it with that
   * type.
   */
  @NonNull
  private final ViewFlipper rootView;

  @NonNull
  public final TextView cancelSubscription;

  /**
   * Holds a nested binding object rather than a View.
   */
  @NonNull
  public final CommonGenericNoDataErrorBinding emptyView;

  @NonNull
  public final VCFTextView excludeFromFamily;

  @NonNull
  public final LinearLayout familySubscribersContainer;

  @NonNull
  public final TextView familySubscribersLabel;

  @NonNull
  public final CommonGenericErrorBinding genericErrorView;

  @NonNull
  public final CommonLoadingBinding loadingView;

  @NonNull
  public final TextView manageSubscriptionLabel;

  @NonNull
  public final LinearLayout myCardSharesContainer;

  @NonNull
  public final TextView myCardSharesLabel;

  @NonNull
  public final MySubscriptionView myMembershipCard;

  @NonNull
  public final CommonNetworkErrorBinding networkErrorView;

  @NonNull
  public final TextView updatePaymentInfo;

  @NonNull
  public final LinearLayout viewContainer;

  /**
   * Same instance as rootView; filled by casting the root, not by an id lookup.
   */
  @NonNull
  public final ViewFlipper viewFlipper;

  private FragmentMembershipBinding(@NonNull ViewFlipper rootView,
      @NonNull TextView cancelSubscription, @NonNull CommonGenericNoDataErrorBinding emptyView,
      @NonNull VCFTextView excludeFromFamily,
      @NonNull LinearLayout familySubscribersContainer, @NonNull TextView familySubscribersLabel,
      @NonNull CommonGenericErrorBinding genericErrorView, @NonNull CommonLoadingBinding loadingView,
      @NonNull TextView manageSubscriptionLabel, @NonNull LinearLayout myCardSharesContainer,
      @NonNull TextView myCardSharesLabel, @NonNull MySubscriptionView myMembershipCard,
      @NonNull CommonNetworkErrorBinding networkErrorView, @NonNull TextView updatePaymentInfo,
      @NonNull LinearLayout viewContainer, @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.cancelSubscription = cancelSubscription;
    this.emptyView = emptyView;
    this.excludeFromFamily = excludeFromFamily;
    this.familySubscribersContainer = familySubscribersContainer;
    this.familySubscribersLabel = familySubscribersLabel;
    this.genericErrorView = genericErrorView;
    this.loadingView = loadingView;
    this.manageSubscriptionLabel = manageSubscriptionLabel;
    this.myCardSharesContainer = myCardSharesContainer;
    this.myCardSharesLabel = myCardSharesLabel;
    this.myMembershipCard = myMembershipCard;
    this.networkErrorView = networkErrorView;
    this.updatePaymentInfo = updatePaymentInfo;
    this.viewContainer = viewContainer;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView so bind gets the inflated ViewFlipper, which the inflater
    // would not return with attachToRoot true. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error below can name it.
    int id;
    missingId: {
      id = R.id.cancelSubscription;
      TextView cancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cancelSubscription == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // Looked up as a plain View, since only its id is checked here; the typed wrapper comes from
      // the nested bind call below.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. Any exception it
      // raises propagates unchanged rather than through the missing-view message below.
      CommonGenericNoDataErrorBinding binding_emptyView = CommonGenericNoDataErrorBinding.bind(emptyView);

      id = R.id.excludeFromFamily;
      VCFTextView excludeFromFamily = ViewBindings.findChildViewById(rootView, id);
      if (excludeFromFamily == null) {
        break missingId;
      }

      id = R.id.familySubscribersContainer;
      LinearLayout familySubscribersContainer = ViewBindings.findChildViewById(rootView, id);
      if (familySubscribersContainer == null) {
        break missingId;
      }

      id = R.id.familySubscribersLabel;
      TextView familySubscribersLabel = ViewBindings.findChildViewById(rootView, id);
      if (familySubscribersLabel == null) {
        break missingId;
      }

      id = R.id.genericErrorView;
      View genericErrorView = ViewBindings.findChildViewById(rootView, id);
      if (genericErrorView == null) {
        break missingId;
      }
      CommonGenericErrorBinding binding_genericErrorView = CommonGenericErrorBinding.bind(genericErrorView);

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      CommonLoadingBinding binding_loadingView = CommonLoadingBinding.bind(loadingView);

      id = R.id.manageSubscriptionLabel;
      TextView manageSubscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (manageSubscriptionLabel == null) {
        break missingId;
      }

      id = R.id.myCardSharesContainer;
      LinearLayout myCardSharesContainer = ViewBindings.findChildViewById(rootView, id);
      if (myCardSharesContainer == null) {
        break missingId;
      }

      id = R.id.myCardSharesLabel;
      TextView myCardSharesLabel = ViewBindings.findChildViewById(rootView, id);
      if (myCardSharesLabel == null) {
        break missingId;
      }

      id = R.id.myMembershipCard;
      MySubscriptionView myMembershipCard = ViewBindings.findChildViewById(rootView, id);
      if (myMembershipCard == null) {
        break missingId;
      }

      id = R.id.networkErrorView;
      View networkErrorView = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorView == null) {
        break missingId;
      }
      CommonNetworkErrorBinding binding_networkErrorView = CommonNetworkErrorBinding.bind(networkErrorView);

      id = R.id.updatePaymentInfo;
      TextView updatePaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (updatePaymentInfo == null) {
        break missingId;
      }

      id = R.id.viewContainer;
      LinearLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      // findChildViewById searches descendants only, never rootView itself, so the flipper that is
      // the root is taken by a cast instead of a lookup. A root of another type throws
      // ClassCastException here.
      ViewFlipper viewFlipper = (ViewFlipper) rootView;

      // rootView and viewFlipper receive the same instance.
      return new FragmentMembershipBinding((ViewFlipper) rootView, cancelSubscription, binding_emptyView,
          excludeFromFamily, familySubscribersContainer, familySubscribersLabel,
          binding_genericErrorView, binding_loadingView, manageSubscriptionLabel,
          myCardSharesContainer, myCardSharesLabel, myMembershipCard, binding_networkErrorView,
          updatePaymentInfo, viewContainer, viewFlipper);
    }
    // Because id is set before each lookup, the message names the first absent view, e.g.
    // loadingView when every id checked before it is present but it is not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
