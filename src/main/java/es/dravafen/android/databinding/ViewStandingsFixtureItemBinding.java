/*
 * Wraps one inflated fixture row and exposes its thirteen child views as typed public fields, with
 * the root kept as a ConstraintLayout. Callers either inflate the layout through one of the
 * inflate overloads or pass an already inflated view to bind, and both paths end in bind. Bind
 * looks up every child by id and fails fast if any is absent, so a built binding never holds a
 * null field. All references are final, so they stay fixed to the views found at bind time.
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

public final class ViewStandingsFixtureItemBinding {
  /**
   * The root view of the fixture item.
   */
  private final ConstraintLayout rootView;

  /**
   * The logo of the away team.
   */
  public final ImageView awayTeamLogo;

  /**
   * The name of the away team.
   */
  public final TextView awayTeamName;

  /**
   * The score of the away team.
   */
  public final TextView awayTeamScore;

  /**
   * The overlay view for the competition.
   */
  public final View competitionOverView;

  /**
   * The divider view.
   */
  public final ImageView divider;

  /**
   * The logo of the home team.
   */
  public final ImageView homeTeamLogo;

  /**
   * The name of the home team.
   */
  public final TextView homeTeamName;

  /**
   * The score of the home team.
   */
  public final TextView homeTeamScore;

  /**
   * The date of the match.
   */
  public final TextView matchDate;

  /**
   * The hours of the match.
   */
  public final TextView matchHours;

  /**
   * The minutes of the match.
   */
  public final TextView matchMinutes;

  /**
   * The divider for the score.
   */
  public final TextView scoreDivider;

  /**
   * The layout containing the score information.
   */
  public final ConstraintLayout scoreLayout;

  /**
   * Private so that instances come only from bind, which has already checked that every child
   * argument is non-null.
   */
  private ViewStandingsFixtureItemBinding(ConstraintLayout rootView,
      ImageView awayTeamLogo, TextView awayTeamName,
      TextView awayTeamScore, View competitionOverView,
      ImageView divider, ImageView homeTeamLogo, TextView homeTeamName,
      TextView homeTeamScore, TextView matchDate, TextView matchHours,
      TextView matchMinutes, TextView scoreDivider,
      ConstraintLayout scoreLayout) {
    this.rootView = rootView;
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.competitionOverView = competitionOverView;
    this.divider = divider;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.matchDate = matchDate;
    this.matchHours = matchHours;
    this.matchMinutes = matchMinutes;
    this.scoreDivider = scoreDivider;
    this.scoreLayout = scoreLayout;
  }

  /**
   * Returns the root with its ConstraintLayout type; getRoot below returns the same object widened
   * to View.
   */
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Inflates with no parent, so the layout parameters declared on the root are not resolved
   * against any container and the result stays detached.
   */
  public static ViewStandingsFixtureItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewStandingsFixtureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout parameters suited to
    // that parent, while the attach decision is left to the check below.
    View root = inflater.inflate(R.layout.view_standings_fixture_item, parent, false);
    // Attaching needs a non-null parent; a true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on a view inflated elsewhere; the root must be a ConstraintLayout, or the final
   * cast throws ClassCastException after every lookup has succeeded.
   */
  public static ViewStandingsFixtureItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    // Lookup order only affects the error: if awayTeamLogo and matchDate are both absent, id still
    // holds awayTeamLogo when the block exits, so that name is reported.
    missingId: {
      id = R.id.awayTeamLogo;
      // A view found under this id but of another type throws ClassCastException here, not the
      // missing-view exception.
      ImageView awayTeamLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (awayTeamLogo == null) {
        break missingId;
      }
      id = R.id.awayTeamName;
      TextView awayTeamName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (awayTeamName == null) {
        break missingId;
      }
      id = R.id.awayTeamScore;
      TextView awayTeamScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (awayTeamScore == null) {
        break missingId;
      }
      id = R.id.competitionOverView;
      // Kept as a plain View, so a view of any type under this id is accepted.
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }
      id = R.id.divider;
      ImageView divider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.homeTeamLogo;
      ImageView homeTeamLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (homeTeamLogo == null) {
        break missingId;
      }
      id = R.id.homeTeamName;
      TextView homeTeamName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeTeamName == null) {
        break missingId;
      }
      id = R.id.homeTeamScore;
      TextView homeTeamScore = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (homeTeamScore == null) {
        break missingId;
      }
      id = R.id.matchDate;
      TextView matchDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (matchDate == null) {
        break missingId;
      }
      id = R.id.matchHours;
      TextView matchHours = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (matchHours == null) {
        break missingId;
      }
      id = R.id.matchMinutes;
      TextView matchMinutes = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (matchMinutes == null) {
        break missingId;
      }
      id = R.id.scoreDivider;
      TextView scoreDivider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }
      id = R.id.scoreLayout;
      ConstraintLayout scoreLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (scoreLayout == null) {
        break missingId;
      }

      return new ViewStandingsFixtureItemBinding((ConstraintLayout) rootView,
          awayTeamLogo, awayTeamName, awayTeamScore,
          competitionOverView, divider, homeTeamLogo,
          homeTeamName, homeTeamScore, matchDate,
          matchHours, matchMinutes, scoreDivider,
          scoreLayout);
    }
    // Reached only through a break, where id holds the id whose lookup returned null; it is turned
    // into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
