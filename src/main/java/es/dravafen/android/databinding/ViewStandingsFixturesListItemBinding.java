/*
 * Binds a row layout holding a LinearLayout container and a viewAll text view, and both inflate
 * overloads funnel into bind. Bind resolves both children by id and throws a NullPointerException
 * naming the first one absent, so the binding never carries null fields.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStandingsFixturesListItemBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout standingsMatchesContainer;

  public final TextView viewAll;

  private ViewStandingsFixturesListItemBinding(ConstraintLayout rootView,
      LinearLayout standingsMatchesContainer, TextView viewAll) {
    this.rootView = rootView;
    this.standingsMatchesContainer = standingsMatchesContainer;
    this.viewAll = viewAll;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public static ViewStandingsFixturesListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is null, attachToParent must be false, because attaching calls addView on parent.
   */
  public static ViewStandingsFixturesListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_standings_fixtures_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewStandingsFixturesListItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    // If both children are absent, the block exits at the container check, so only the container's
    // name appears in the message.
    missingId: {
      id = R.id.standingsMatchesContainer;
      LinearLayout standingsMatchesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (standingsMatchesContainer== null) {
        break missingId;
      }
      id = R.id.viewAll;
      TextView viewAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }
      // The root is cast only after both lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException at this point instead.
      return new ViewStandingsFixturesListItemBinding((ConstraintLayout) rootView, standingsMatchesContainer, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
