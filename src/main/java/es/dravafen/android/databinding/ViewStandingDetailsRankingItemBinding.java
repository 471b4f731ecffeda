/*
 * Binds one team row of a ranking table built from view_standing_details_ranking_item. bind finds
 * twelve children by id: team position, logo and name, six number fields, the divider, rankingInfo
 * and competitionOverView. standingsRankingBackground is not looked up at all; bind sets it to the
 * root view itself, so it and getRoot refer to the same ConstraintLayout. The missing-id exception
 * can name only one of the twelve looked-up ids.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStandingDetailsRankingItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View competitionOverView;

  @NonNull
  public final TextView differenceNumber;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final TextView drawNumber;

  @NonNull
  public final TextView lostNumber;

  @NonNull
  public final TextView playedNumber;

  @NonNull
  public final TextView pointsNumber;

  @NonNull
  public final ConstraintLayout rankingInfo;

  @NonNull
  public final ImageView rankingTeamLogo;

  @NonNull
  public final TextView rankingTeamName;

  @NonNull
  public final TextView rankingTeamPosition;

  /**
   * Same object as rootView, so any change made through this field applies to the whole row's
   * root.
   */
  @NonNull
  public final ConstraintLayout standingsRankingBackground;

  @NonNull
  public final TextView winsNumber;

  /**
   * Private; bind is the only caller and passes the root twice, once as rootView and once as
   * standingsRankingBackground.
   */
  private ViewStandingDetailsRankingItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View competitionOverView, @NonNull TextView differenceNumber,
      @NonNull ImageView divider, @NonNull TextView drawNumber, @NonNull TextView lostNumber,
      @NonNull TextView playedNumber, @NonNull TextView pointsNumber,
      @NonNull ConstraintLayout rankingInfo, @NonNull ImageView rankingTeamLogo,
      @NonNull TextView rankingTeamName, @NonNull TextView rankingTeamPosition,
      @NonNull ConstraintLayout standingsRankingBackground, @NonNull TextView winsNumber) {
    this.rootView = rootView;
    this.competitionOverView = competitionOverView;
    this.differenceNumber = differenceNumber;
    this.divider = divider;
    this.drawNumber = drawNumber;
    this.lostNumber = lostNumber;
    this.playedNumber = playedNumber;
    this.pointsNumber = pointsNumber;
    this.rankingInfo = rankingInfo;
    this.rankingTeamLogo = rankingTeamLogo;
    this.rankingTeamName = rankingTeamName;
    this.rankingTeamPosition = rankingTeamPosition;
    this.standingsRankingBackground = standingsRankingBackground;
    this.winsNumber = winsNumber;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStandingDetailsRankingItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the row comes back detached and the caller attaches getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStandingDetailsRankingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only by the addView call below; a true attachToParent with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_standing_details_ranking_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStandingDetailsRankingItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Checks follow field order. A row missing both pointsNumber and winsNumber reports
      // pointsNumber, because the break leaves the block before winsNumber is tried.
      id = R.id.competitionOverView;
      // The search covers every view below the root, so children inside rankingInfo resolve as
      // well as direct children.
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }

      id = R.id.differenceNumber;
      TextView differenceNumber = ViewBindings.findChildViewById(rootView, id);
      if (differenceNumber == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drawNumber;
      TextView drawNumber = ViewBindings.findChildViewById(rootView, id);
      if (drawNumber == null) {
        break missingId;
      }

      id = R.id.lostNumber;
      TextView lostNumber = ViewBindings.findChildViewById(rootView, id);
      if (lostNumber == null) {
        break missingId;
      }

      id = R.id.playedNumber;
      TextView playedNumber = ViewBindings.findChildViewById(rootView, id);
      if (playedNumber == null) {
        break missingId;
      }

      id = R.id.pointsNumber;
      TextView pointsNumber = ViewBindings.findChildViewById(rootView, id);
      if (pointsNumber == null) {
        break missingId;
      }

      id = R.id.rankingInfo;
      ConstraintLayout rankingInfo = ViewBindings.findChildViewById(rootView, id);
      if (rankingInfo == null) {
        break missingId;
      }

      id = R.id.rankingTeamLogo;
      ImageView rankingTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamLogo == null) {
        break missingId;
      }

      id = R.id.rankingTeamName;
      TextView rankingTeamName = ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamName == null) {
        break missingId;
      }

      id = R.id.rankingTeamPosition;
      TextView rankingTeamPosition = ViewBindings.findChildViewById(rootView, id);
      if (rankingTeamPosition == null) {
        break missingId;
      }

      // No lookup and no null check: the root is used directly, so this field can never trigger
      // the missing-id exception. A root that is not a ConstraintLayout throws ClassCastException
      // here, before winsNumber is checked. id still holds R.id.rankingTeamPosition at this point,
      // but it is reassigned before any later break.
      ConstraintLayout standingsRankingBackground = (ConstraintLayout) rootView;

      id = R.id.winsNumber;
      TextView winsNumber = ViewBindings.findChildViewById(rootView, id);
      if (winsNumber == null) {
        break missingId;
      }

      // Casts the same root a second time for rootView; the two fields end up identical.
      return new ViewStandingDetailsRankingItemBinding((ConstraintLayout) rootView,
          competitionOverView, differenceNumber, divider, drawNumber, lostNumber, playedNumber,
          pointsNumber, rankingInfo, rankingTeamLogo, rankingTeamName, rankingTeamPosition,
          standingsRankingBackground, winsNumber);
    }
    // Reached only by a break. With rankingTeamName missing, id equals R.id.rankingTeamName and
    // getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
