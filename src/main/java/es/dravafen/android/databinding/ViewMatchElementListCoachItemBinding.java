/*
 * Binds the coach row layout, a ConstraintLayout root holding the home and away coach name views.
 * The inflate overloads create the layout and optionally attach it to a parent. Both then delegate
 * to bind, which looks up the two children and throws on the first missing one.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewMatchElementListCoachItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView awayCoachName;

  @NonNull
  public final TextView homeCoachName;

  private ViewMatchElementListCoachItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView awayCoachName, @NonNull TextView homeCoachName) {
    this.rootView = rootView;
    this.awayCoachName = awayCoachName;
    this.homeCoachName = homeCoachName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchElementListCoachItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from any container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMatchElementListCoachItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params for that
    // parent without adding the view. Attaching happens separately below, after the view exists.
    View root = inflater.inflate(R.layout.view_match_element_list_coach_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMatchElementListCoachItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.awayCoachName;
      TextView awayCoachName = ViewBindings.findChildViewById(rootView, id);
      if (awayCoachName == null) {
        break missingId;
      }

      id = R.id.homeCoachName;
      TextView homeCoachName = ViewBindings.findChildViewById(rootView, id);
      if (homeCoachName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException even after both children were found.
      return new ViewMatchElementListCoachItemBinding((ConstraintLayout) rootView, awayCoachName,
          homeCoachName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
