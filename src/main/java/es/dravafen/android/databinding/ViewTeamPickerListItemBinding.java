/*
 * Binds a team picker row with a selected-state icon and a team name under a ConstraintLayout
 * root. Inflating and binding an existing view both end in bind, which finds both children by id
 * and throws a NullPointerException naming the first one absent, so a returned binding never holds
 * a null field.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewTeamPickerListItemBinding {
  private final ConstraintLayout rootView;

  public final ImageView selectedIcon;

  public final TextView teamName;

  private ViewTeamPickerListItemBinding(ConstraintLayout rootView,
      ImageView selectedIcon, TextView teamName) {
    this.rootView = rootView;
    this.selectedIcon = selectedIcon;
    this.teamName = teamName;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public static ViewTeamPickerListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since the root is attached by an explicit
   * addView after inflation.
   */
  public static ViewTeamPickerListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_team_picker_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewTeamPickerListItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    // selectedIcon is checked first, so if both children are missing the error names selectedIcon.
    missingId: {
      id = R.id.selectedIcon;
      ImageView selectedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectedIcon == null) {
        break missingId;
      }
      id = R.id.teamName;
      TextView teamName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teamName == null) {
        break missingId;
      }
      // The root is cast only after both lookups succeed, so a root of another type throws
      // ClassCastException here instead.
      return new ViewTeamPickerListItemBinding((ConstraintLayout) rootView, selectedIcon, teamName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
