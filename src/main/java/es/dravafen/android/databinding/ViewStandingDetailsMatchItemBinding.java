/*
 * Binds one match row built from view_standing_details_match_item. inflate builds the tree and
 * bind resolves eighteen child views into public final fields: team logos, names and scores, date
 * and hour texts, dividers and four nested ConstraintLayouts. Callers fill these fields and place
 * getRoot in a list or container. Binding is all or nothing: the first child that cannot be found
 * stops bind with a NullPointerException naming its id, so a half-filled object is never returned.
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

public final class ViewStandingDetailsMatchItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView awayTeamLogo;

  @NonNull
  public final TextView awayTeamName;

  @NonNull
  public final TextView awayTeamScore;

  /**
   * This and the other nested ConstraintLayouts are found the same way as the leaf views. The
   * search covers every descendant of the root, not only its direct children, so views inside them
   * resolve too.
   */
  @NonNull
  public final ConstraintLayout centerLayout;

  @NonNull
  public final TextView competitionName;

  /**
   * Typed as plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View competitionOverView;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView homeTeamLogo;

  @NonNull
  public final TextView homeTeamName;

  @NonNull
  public final TextView homeTeamScore;

  @NonNull
  public final ConstraintLayout hourContainer;

  @NonNull
  public final TextView hourDivider;

  @NonNull
  public final TextView matchDate;

  @NonNull
  public final ConstraintLayout matchDateCompetition;

  @NonNull
  public final TextView matchHours;

  @NonNull
  public final TextView matchMinutes;

  @NonNull
  public final ConstraintLayout scoreContainer;

  @NonNull
  public final TextView scoreDivider;

  /**
   * Private, so instances come only from bind, which checks every argument for null before calling
   * this.
   */
  private ViewStandingDetailsMatchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView awayTeamLogo, @NonNull TextView awayTeamName,
      @NonNull TextView awayTeamScore, @NonNull ConstraintLayout centerLayout,
      @NonNull TextView competitionName, @NonNull View competitionOverView,
      @NonNull ImageView divider, @NonNull ImageView homeTeamLogo,
      @NonNull TextView homeTeamName, @NonNull TextView homeTeamScore,
      @NonNull ConstraintLayout hourContainer, @NonNull TextView hourDivider,
      @NonNull TextView matchDate, @NonNull ConstraintLayout matchDateCompetition,
      @NonNull TextView matchHours, @NonNull TextView matchMinutes,
      @NonNull ConstraintLayout scoreContainer, @NonNull TextView scoreDivider) {
    this.rootView = rootView;
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.centerLayout = centerLayout;
    this.competitionName = competitionName;
    this.competitionOverView = competitionOverView;
    this.divider = divider;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.hourContainer = hourContainer;
    this.hourDivider = hourDivider;
    this.matchDate = matchDate;
    this.matchDateCompetition = matchDateCompetition;
    this.matchHours = matchHours;
    this.matchMinutes = matchMinutes;
    this.scoreContainer = scoreContainer;
    this.scoreDivider = scoreDivider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStandingDetailsMatchItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStandingDetailsMatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; attaching is a separate addView step, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_standing_details_match_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStandingDetailsMatchItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run in a fixed order. If both awayTeamLogo and scoreDivider are absent, only
      // awayTeamLogo is reported; after it is added, a retry reports scoreDivider.
      id = R.id.awayTeamLogo;
      // The generic result is cast to the declared type at this assignment. A view with this id
      // but of another class throws ClassCastException rather than reaching the missing-id
      // message.
      ImageView awayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamLogo == null) {
        break missingId;
      }

      id = R.id.awayTeamName;
      TextView awayTeamName = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamName == null) {
        break missingId;
      }

      id = R.id.awayTeamScore;
      TextView awayTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (awayTeamScore == null) {
        break missingId;
      }

      id = R.id.centerLayout;
      ConstraintLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
      if (centerLayout == null) {
        break missingId;
      }

      id = R.id.competitionName;
      TextView competitionName = ViewBindings.findChildViewById(rootView, id);
      if (competitionName == null) {
        break missingId;
      }

      id = R.id.competitionOverView;
      // Declared as View, so this lookup accepts whatever widget class the layout uses for the id.
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.homeTeamLogo;
      ImageView homeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamLogo == null) {
        break missingId;
      }

      id = R.id.homeTeamName;
      TextView homeTeamName = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamName == null) {
        break missingId;
      }

      id = R.id.homeTeamScore;
      TextView homeTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (homeTeamScore == null) {
        break missingId;
      }

      id = R.id.hourContainer;
      ConstraintLayout hourContainer = ViewBindings.findChildViewById(rootView, id);
      if (hourContainer == null) {
        break missingId;
      }

      id = R.id.hourDivider;
      TextView hourDivider = ViewBindings.findChildViewById(rootView, id);
      if (hourDivider == null) {
        break missingId;
      }

      id = R.id.matchDate;
      TextView matchDate = ViewBindings.findChildViewById(rootView, id);
      if (matchDate == null) {
        break missingId;
      }

      id = R.id.matchDateCompetition;
      ConstraintLayout matchDateCompetition = ViewBindings.findChildViewById(rootView, id);
      if (matchDateCompetition == null) {
        break missingId;
      }

      id = R.id.matchHours;
      TextView matchHours = ViewBindings.findChildViewById(rootView, id);
      if (matchHours == null) {
        break missingId;
      }

      id = R.id.matchMinutes;
      TextView matchMinutes = ViewBindings.findChildViewById(rootView, id);
      if (matchMinutes == null) {
        break missingId;
      }

      id = R.id.scoreContainer;
      ConstraintLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.scoreDivider;
      TextView scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      // The root itself is cast, not searched for, so a root that is not a ConstraintLayout throws
      // ClassCastException even after all eighteen lookups succeed.
      return new ViewStandingDetailsMatchItemBinding((ConstraintLayout) rootView, awayTeamLogo,
          awayTeamName, awayTeamScore, centerLayout, competitionName, competitionOverView, divider,
          homeTeamLogo, homeTeamName, homeTeamScore, hourContainer, hourDivider, matchDate,
          matchDateCompetition, matchHours, matchMinutes, scoreContainer, scoreDivider);
    }
    // If only matchMinutes were absent, the sixteen earlier lookups succeed, id is left at
    // R.id.matchMinutes, and that name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
