/*
 * Binds a row layout holding a LinearLayout container and a viewAll text view. Both inflate
 * overloads end in bind, which resolves both children by id and throws a NullPointerException
 * naming the first absent one, so a returned binding has no null fields.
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

public final class ViewStandingsRankingListItemBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout standingsRankingsContainer;

  public final TextView viewAll;

  private ViewStandingsRankingListItemBinding(ConstraintLayout rootView,
      LinearLayout standingsRankingsContainer, TextView viewAll) {
    this.rootView = rootView;
    this.standingsRankingsContainer = standingsRankingsContainer;
    this.viewAll = viewAll;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public static ViewStandingsRankingListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only with attachToParent false, because attaching calls addView on
   * parent.
   */
  public static ViewStandingsRankingListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_standings_ranking_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewStandingsRankingListItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    // Checks run container first, then viewAll, so when both are missing only the container is
    // named.
    missingId: {
      id = R.id.standingsRankingsContainer;
      LinearLayout standingsRankingsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (standingsRankingsContainer== null) {
        break missingId;
      }
      id = R.id.viewAll;
      TextView viewAll = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (viewAll == null) {
        break missingId;
      }
      // The root cast comes after both lookups, so a root of another type throws
      // ClassCastException only once both children are found.
      return new ViewStandingsRankingListItemBinding((ConstraintLayout) rootView, standingsRankingsContainer, viewAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
