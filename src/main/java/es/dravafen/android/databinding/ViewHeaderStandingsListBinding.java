/*
 * Wraps the view tree of the view_header_standings_list layout so that callers reach its ten named
 * children through typed final fields instead of repeated id lookups. Both inflate overloads
 * create the tree and pass its root to bind. bind can also be called directly on a tree that
 * already exists. It resolves every child by id in a fixed order and builds the instance through
 * the private constructor. The root must be a ConstraintLayout, and any absent id stops binding
 * with a NullPointerException, so a finished instance always holds every view.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewHeaderStandingsListBinding {
  /**
   * Private and reachable only through getRoot; it is typed as ConstraintLayout because bind casts
   * the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so bind applies no cast and any view class with this id is accepted.
   */
  @NonNull
  public final View competitionOverView;

  @NonNull
  public final TextView competitionStandingDivider;

  @NonNull
  public final AppCompatImageView competitionStandingLogo;

  @NonNull
  public final TextView competitionStandingName;

  @NonNull
  public final TextView competitionStandingNameDetail;

  @NonNull
  public final TextView playedLabel;

  @NonNull
  public final TextView pointsLabel;

  /**
   * Found by id like the text fields but cast to ConstraintLayout, so this child must itself be a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rankingInfo;

  @NonNull
  public final TextView standingsOutLabel;

  @NonNull
  public final TextView winsLabel;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ViewHeaderStandingsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View competitionOverView, @NonNull TextView competitionStandingDivider,
      @NonNull AppCompatImageView competitionStandingLogo, @NonNull TextView competitionStandingName,
      @NonNull TextView competitionStandingNameDetail, @NonNull TextView playedLabel,
      @NonNull TextView pointsLabel, @NonNull ConstraintLayout rankingInfo,
      @NonNull TextView standingsOutLabel, @NonNull TextView winsLabel) {
    this.rootView = rootView;
    this.competitionOverView = competitionOverView;
    this.competitionStandingDivider = competitionStandingDivider;
    this.competitionStandingLogo = competitionStandingLogo;
    this.competitionStandingName = competitionStandingName;
    this.competitionStandingNameDetail = competitionStandingNameDetail;
    this.playedLabel = playedLabel;
    this.pointsLabel = pointsLabel;
    this.rankingInfo = rankingInfo;
    this.standingsOutLabel = standingsOutLabel;
    this.winsLabel = winsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHeaderStandingsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderStandingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means parent only supplies layout params, and attaching happens only through
    // the explicit addView below.
    View root = inflater.inflate(R.layout.view_header_standings_list, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHeaderStandingsListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = R.id.competitionOverView;
      // The lookups run in this fixed order, so when several ids are absent, the error names only
      // the earliest of them.
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }

      id = R.id.competitionStandingDivider;
      // The cast throws ClassCastException if the view with this id is not a TextView, and that
      // failure is not turned into the missing-view message.
      TextView competitionStandingDivider = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (competitionStandingDivider == null) {
        break missingId;
      }

      id = R.id.competitionStandingLogo;
      AppCompatImageView competitionStandingLogo =
          (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (competitionStandingLogo == null) {
        break missingId;
      }

      id = R.id.competitionStandingName;
      TextView competitionStandingName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (competitionStandingName == null) {
        break missingId;
      }

      id = R.id.competitionStandingNameDetail;
      TextView competitionStandingNameDetail =
          (TextView) ViewBindings.findChildViewById(rootView, id);
      if (competitionStandingNameDetail == null) {
        break missingId;
      }

      id = R.id.playedLabel;
      TextView playedLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (playedLabel == null) {
        break missingId;
      }

      id = R.id.pointsLabel;
      TextView pointsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pointsLabel == null) {
        break missingId;
      }

      id = R.id.rankingInfo;
      ConstraintLayout rankingInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rankingInfo == null) {
        break missingId;
      }

      id = R.id.standingsOutLabel;
      TextView standingsOutLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (standingsOutLabel == null) {
        break missingId;
      }

      id = R.id.winsLabel;
      TextView winsLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (winsLabel == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; casting rootView throws ClassCastException if
      // bind was given a root that is not a ConstraintLayout.
      return new ViewHeaderStandingsListBinding((ConstraintLayout) rootView, competitionOverView,
          competitionStandingDivider, competitionStandingLogo, competitionStandingName,
          competitionStandingNameDetail, playedLabel, pointsLabel, rankingInfo, standingsOutLabel,
          winsLabel);
    }
    // id still holds the id that failed. For example, if only pointsLabel is absent,
    // getResourceName returns its full name in the package:id/pointsLabel form, and the message is
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
