/*
 * Binds the ranking row layout into ten typed child fields plus the root, filled by bind from
 * either a freshly inflated layout or a view the caller supplies. Nine of the fields come from id
 * lookups that are checked one by one. standingsRankingBackground is the root itself, so it needs
 * no lookup and can never be reported missing. Any absent child stops construction with a
 * NullPointerException that names it.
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

public final class ViewStandingsRankingItemBinding {
  private final ConstraintLayout rootView;

  public final View competitionOverView;

  public final ImageView divider;

  public final TextView playedNumber;

  public final TextView pointsNumber;

  public final ConstraintLayout rankingInfo;

  public final ImageView rankingTeamLogo;

  public final TextView rankingTeamName;

  public final TextView rankingTeamPosition;

  /**
   * Same object as rootView, so changes made through either reference affect one view.
   */
  public final ConstraintLayout standingsRankingBackground;

  public final TextView winsNumber;

  private ViewStandingsRankingItemBinding(ConstraintLayout rootView,
      View competitionOverView, ImageView divider, TextView playedNumber,
      TextView pointsNumber, ConstraintLayout rankingInfo,
      ImageView rankingTeamLogo, TextView rankingTeamName,
      TextView rankingTeamPosition, ConstraintLayout standingsRankingBackground,
      TextView winsNumber) {
    this.rootView = rootView;
    this.competitionOverView = competitionOverView;
    this.divider = divider;
    this.playedNumber = playedNumber;
    this.pointsNumber = pointsNumber;
    this.rankingInfo = rankingInfo;
    this.rankingTeamLogo = rankingTeamLogo;
    this.rankingTeamName = rankingTeamName;
    this.rankingTeamPosition = rankingTeamPosition;
    this.standingsRankingBackground = standingsRankingBackground;
    this.winsNumber = winsNumber;
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public static ViewStandingsRankingItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewStandingsRankingItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent to get layout parameters, but attached only if the flag asks for it.
    View root = inflater.inflate(R.layout.view_standings_ranking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewStandingsRankingItemBinding bind(View rootView) {
    // The first required child that is missing leaves the block and is reported by its id.
    int id;
    // Setting id before each lookup keeps the message precise: with playedNumber and winsNumber
    // both missing, id equals playedNumber at the break.
    missingId: {
      id = R.id.competitionOverView;
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }
      id = R.id.divider;
      ImageView divider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }
      id = R.id.playedNumber;
      TextView playedNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playedNumber == null) {
        break missingId;
      }
      id = R.id.pointsNumber;
      TextView pointsNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pointsNumber == null) {
        break missingId;
      }
      id = R.id.rankingInfo;
      ConstraintLayout rankingInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rankingInfo == null) {
        break missingId;
      }
      id = R.id.rankingTeamLogo;
      ImageView rankingTeamLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamLogo == null) {
        break missingId;
      }
      id = R.id.rankingTeamName;
      TextView rankingTeamName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamName == null) {
        break missingId;
      }
      id = R.id.rankingTeamPosition;
      TextView rankingTeamPosition = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamPosition == null) {
        break missingId;
      }
      // No id is set for this step, so a later failure still reports winsNumber; the cast throws
      // ClassCastException at once if the root is not a ConstraintLayout, before winsNumber is
      // looked up.
      ConstraintLayout standingsRankingBackground = (ConstraintLayout)rootView;
      id = R.id.winsNumber;
      TextView winsNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (winsNumber == null) {
        break missingId;
      }

      // The root goes in twice, once as the root and once as standingsRankingBackground, both as
      // the same cast object.
      return new ViewStandingsRankingItemBinding((ConstraintLayout) rootView,
          competitionOverView, divider, playedNumber, pointsNumber, rankingInfo, rankingTeamLogo,
          rankingTeamName, rankingTeamPosition, standingsRankingBackground, winsNumber);
    }
    // Only reachable through a break, so id is always one of the nine looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
