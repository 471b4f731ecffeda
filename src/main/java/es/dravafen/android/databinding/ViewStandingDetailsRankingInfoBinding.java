/*
 * Binds the ranking info header built from view_standing_details_ranking_info. bind locates nine
 * children under the ConstraintLayout root: six column labels, two nested ConstraintLayouts and
 * competitionOverView. ViewStandingDetailsRankingListBinding calls the same bind on a view it has
 * already found by id. This class therefore serves both as a standalone inflated view and as a
 * binding over a header that already sits inside another tree.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStandingDetailsRankingInfoBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View competitionOverView;

  @NonNull
  public final TextView differenceLabel;

  @NonNull
  public final TextView drawLabel;

  @NonNull
  public final TextView lostLabel;

  @NonNull
  public final TextView playedLabel;

  @NonNull
  public final TextView positionLabel;

  /**
   * Found by id under the root like the labels. The search only covers views below the root, so
   * this is never the same object as getRoot.
   */
  @NonNull
  public final ConstraintLayout standingDetailsRankingHeader;

  @NonNull
  public final ConstraintLayout standingDetailsRankingInfo;

  @NonNull
  public final TextView winsLabel;

  /**
   * Only bind calls this, after all nine lookups have returned non-null views.
   */
  private ViewStandingDetailsRankingInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull View competitionOverView, @NonNull TextView differenceLabel,
      @NonNull TextView drawLabel, @NonNull TextView lostLabel, @NonNull TextView playedLabel,
      @NonNull TextView positionLabel, @NonNull ConstraintLayout standingDetailsRankingHeader,
      @NonNull ConstraintLayout standingDetailsRankingInfo, @NonNull TextView winsLabel) {
    this.rootView = rootView;
    this.competitionOverView = competitionOverView;
    this.differenceLabel = differenceLabel;
    this.drawLabel = drawLabel;
    this.lostLabel = lostLabel;
    this.playedLabel = playedLabel;
    this.positionLabel = positionLabel;
    this.standingDetailsRankingHeader = standingDetailsRankingHeader;
    this.standingDetailsRankingInfo = standingDetailsRankingInfo;
    this.winsLabel = winsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStandingDetailsRankingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStandingDetailsRankingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and added afterwards only when asked; a true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_standing_details_ranking_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStandingDetailsRankingInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // When the ranking list binding calls this, a child missing here raises the exception from
      // this bind. The message then names this layout's id, for example R.id.winsLabel, not the
      // list's header id.
      id = R.id.competitionOverView;
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }

      id = R.id.differenceLabel;
      TextView differenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (differenceLabel == null) {
        break missingId;
      }

      id = R.id.drawLabel;
      TextView drawLabel = ViewBindings.findChildViewById(rootView, id);
      if (drawLabel == null) {
        break missingId;
      }

      id = R.id.lostLabel;
      TextView lostLabel = ViewBindings.findChildViewById(rootView, id);
      if (lostLabel == null) {
        break missingId;
      }

      id = R.id.playedLabel;
      TextView playedLabel = ViewBindings.findChildViewById(rootView, id);
      if (playedLabel == null) {
        break missingId;
      }

      id = R.id.positionLabel;
      TextView positionLabel = ViewBindings.findChildViewById(rootView, id);
      if (positionLabel == null) {
        break missingId;
      }

      id = R.id.standingDetailsRankingHeader;
      ConstraintLayout standingDetailsRankingHeader = ViewBindings.findChildViewById(rootView, id);
      if (standingDetailsRankingHeader == null) {
        break missingId;
      }

      id = R.id.standingDetailsRankingInfo;
      ConstraintLayout standingDetailsRankingInfo = ViewBindings.findChildViewById(rootView, id);
      if (standingDetailsRankingInfo == null) {
        break missingId;
      }

      id = R.id.winsLabel;
      TextView winsLabel = ViewBindings.findChildViewById(rootView, id);
      if (winsLabel == null) {
        break missingId;
      }

      // The root cast applies whichever way the view arrived, so a header root that is not a
      // ConstraintLayout fails here with ClassCastException.
      return new ViewStandingDetailsRankingInfoBinding((ConstraintLayout) rootView,
          competitionOverView, differenceLabel, drawLabel, lostLabel, playedLabel, positionLabel,
          standingDetailsRankingHeader, standingDetailsRankingInfo, winsLabel);
    }
    // id names the last lookup attempted. With drawLabel missing, the message names R.id.drawLabel
    // even if later labels are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
