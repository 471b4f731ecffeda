/*
 * Wraps the root of the fragment_info layout without binding any child views, so the holder offers
 * only getRoot.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;

public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentInfoBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // With no child lookups to dereference rootView, this explicit check makes a null root fail at
    // bind time rather than surfacing later through getRoot.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is applied, so the layout's top element may be any View type.
    return new FragmentInfoBinding(rootView);
  }
}
