/*
 * Binds the views of the view_match layout to typed fields, with the caller's parent acting as the
 * root. inflate adds the layout's views straight into the given parent and then calls bind on that
 * same parent. bind looks up each required child by id in alphabetical order and stops at the
 * first one it cannot find. It then throws a NullPointerException naming that id. If every lookup
 * succeeds, the private constructor stores all the references. Instances can only be obtained
 * through these two static methods.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewMatchBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView awayTeamLogo;

  @NonNull
  public final TextView awayTeamName;

  @NonNull
  public final TextView awayTeamScore;

  @NonNull
  public final TextView competitionName;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView homeTeamLogo;

  @NonNull
  public final TextView homeTeamName;

  @NonNull
  public final TextView homeTeamScore;

  @NonNull
  public final TextView matchDate;

  @NonNull
  public final ConstraintLayout matchDateCompetition;

  @NonNull
  public final TextView scoreDivider;

  @NonNull
  public final ConstraintLayout scoreLayout;

  private ViewMatchBinding(@NonNull View rootView, @NonNull ImageView awayTeamLogo,
      @NonNull TextView awayTeamName, @NonNull TextView awayTeamScore,
      @NonNull TextView competitionName, @NonNull ImageView divider,
      @NonNull ImageView homeTeamLogo, @NonNull TextView homeTeamName,
      @NonNull TextView homeTeamScore, @NonNull TextView matchDate,
      @NonNull ConstraintLayout matchDateCompetition, @NonNull TextView scoreDivider,
      @NonNull ConstraintLayout scoreLayout) {
    this.rootView = rootView;
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.competitionName = competitionName;
    this.divider = divider;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.matchDate = matchDate;
    this.matchDateCompetition = matchDateCompetition;
    this.scoreDivider = scoreDivider;
    this.scoreLayout = scoreLayout;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate needs a parent both to attach the views to and to search
    // afterwards. A null parent fails here with the argument's name instead of deeper inside the
    // inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, LayoutInflater.inflate attaches the new views to parent, so the
    // returned view is not needed. bind then searches all of parent's children. If views with the
    // same ids already exist in parent, for example from an earlier inflate into it, the lookup
    // may return those instead.
    inflater.inflate(R.layout.view_match, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMatchBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below, skipping the
    // constructor. Reaching the return means all twelve views were found.
    missingId: {
      id = R.id.awayTeamLogo;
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

      id = R.id.competitionName;
      TextView competitionName = ViewBindings.findChildViewById(rootView, id);
      if (competitionName == null) {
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

      id = R.id.matchDate;
      TextView matchDate = ViewBindings.findChildViewById(rootView, id);
      if (matchDate == null) {
        break missingId;
      }

      id = R.id.matchDateCompetition;
      // The generic lookup's type comes from the assignment target. A view with this id that is
      // not a ConstraintLayout therefore fails with ClassCastException, not with the missing-view
      // message.
      ConstraintLayout matchDateCompetition = ViewBindings.findChildViewById(rootView, id);
      if (matchDateCompetition == null) {
        break missingId;
      }

      id = R.id.scoreDivider;
      TextView scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      id = R.id.scoreLayout;
      ConstraintLayout scoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoreLayout == null) {
        break missingId;
      }

      return new ViewMatchBinding(rootView, awayTeamLogo, awayTeamName, awayTeamScore,
          competitionName, divider, homeTeamLogo, homeTeamName, homeTeamScore, matchDate,
          matchDateCompetition, scoreDivider, scoreLayout);
    }
    // Only the first missing id in lookup order is reported. For example, if divider and matchDate
    // are both absent, the message names divider because the block stops there. getResourceName
    // gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
