/*
 * Gives typed access to the views of the common_network_error layout so callers avoid repeated id
 * lookups. Both inflate overloads build the view tree and pass its root to bind. bind looks up
 * each required child by id, takes the container from the root itself, and throws if any child is
 * absent. The private constructor only stores what bind resolved, so every public field is
 * non-null once an instance exists.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class CommonNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VCFTextView description;

  @NonNull
  public final ImageView logo;

  /**
   * Same object as rootView: bind fills it by casting the root, not by searching its children.
   */
  @NonNull
  public final ConstraintLayout networkErrorContainer;

  @NonNull
  public final VCFTextView title;

  private CommonNetworkErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull VCFTextView description, @NonNull ImageView logo,
      @NonNull ConstraintLayout networkErrorContainer, @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.description = description;
    this.logo = logo;
    this.networkErrorContainer = networkErrorContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the new root is neither attached nor given layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout parameters and the
    // add happens below; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.common_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonNetworkErrorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.description;
      VCFTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout networkErrorContainer = (ConstraintLayout) rootView;

      id = R.id.title;
      VCFTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommonNetworkErrorBinding((ConstraintLayout) rootView, description, logo,
          networkErrorContainer, title);
    }
    // Reached only through a break: if description is present but logo is missing, id still holds
    // R.id.logo and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
