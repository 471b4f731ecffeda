/*
 * Wraps the team list footer, an icon and a staff text on a ConstraintLayout root. inflate builds
 * the layout detached and adds it to parent only when asked. bind finds both ids and throws a
 * NullPointerException naming the first one missing.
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

public final class ViewFooterTeamListBinding {
  private final ConstraintLayout rootView;

  public final ImageView icTeamStaff;

  public final TextView teamStaff;

  private ViewFooterTeamListBinding(ConstraintLayout rootView,
      ImageView icTeamStaff, TextView teamStaff) {
    this.rootView = rootView;
    this.icTeamStaff = icTeamStaff;
    this.teamStaff = teamStaff;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFooterTeamListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFooterTeamListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here; when attachToParent is true it must be non-null, or
    // addView fails.
    View root = inflater.inflate(R.layout.view_footer_team_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFooterTeamListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.icTeamStaff;
      ImageView icTeamStaff = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icTeamStaff == null) {
        break missingId;
      }

      id = R.id.teamStaff;
      TextView teamStaff = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (teamStaff == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another layout type fails with
      // a ClassCastException.
      return new ViewFooterTeamListBinding((ConstraintLayout) rootView, icTeamStaff, teamStaff);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
