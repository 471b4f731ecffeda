/*
 * Wraps the staff list item layout, whose LinearLayout root is also the bound
 * staffMembersContainer, so getRoot and that field refer to one object.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewStaffListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout staffMembersContainer;

  private ViewStaffListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout staffMembersContainer) {
    this.rootView = rootView;
    this.staffMembersContainer = staffMembersContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStaffListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStaffListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the LinearLayout root is returned, not parent. A requested attach
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_staff_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStaffListItemBinding bind(@NonNull View rootView) {
    // Rejects null explicitly with message "rootView" before any cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no lookup by id because the root plays this role. A root that is not a LinearLayout
    // fails here with ClassCastException.
    LinearLayout staffMembersContainer = (LinearLayout) rootView;

    return new ViewStaffListItemBinding((LinearLayout) rootView, staffMembersContainer);
  }
}
