/*
 * Binds the ranking list built from view_standing_details_ranking_list. bind finds
 * competitionOverView and two LinearLayout containers under the ConstraintLayout root. It also
 * turns the header child into its own ViewStandingDetailsRankingInfoBinding, so callers reach the
 * header's labels through standingDetailsRankingHeader. The list binding therefore depends on the
 * header layout binding cleanly too: a failure in either stops construction.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewStandingDetailsRankingListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View competitionOverView;

  @NonNull
  public final LinearLayout rankingRulesContainer;

  /**
   * A nested binding rather than a view; its getRoot is the view found under
   * R.id.standingDetailsRankingHeader.
   */
  @NonNull
  public final ViewStandingDetailsRankingInfoBinding standingDetailsRankingHeader;

  @NonNull
  public final LinearLayout standingDetailsRankingsContainer;

  private ViewStandingDetailsRankingListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View competitionOverView, @NonNull LinearLayout rankingRulesContainer,
      @NonNull ViewStandingDetailsRankingInfoBinding standingDetailsRankingHeader,
      @NonNull LinearLayout standingDetailsRankingsContainer) {
    this.rootView = rootView;
    this.competitionOverView = competitionOverView;
    this.rankingRulesContainer = rankingRulesContainer;
    this.standingDetailsRankingHeader = standingDetailsRankingHeader;
    this.standingDetailsRankingsContainer = standingDetailsRankingsContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStandingDetailsRankingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent; the caller must attach getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStandingDetailsRankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds to parent only when asked, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_standing_details_ranking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStandingDetailsRankingListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.competitionOverView;
      View competitionOverView = ViewBindings.findChildViewById(rootView, id);
      if (competitionOverView == null) {
        break missingId;
      }

      id = R.id.rankingRulesContainer;
      LinearLayout rankingRulesContainer = ViewBindings.findChildViewById(rootView, id);
      if (rankingRulesContainer == null) {
        break missingId;
      }

      id = R.id.standingDetailsRankingHeader;
      // Looked up as a plain View first, so a missing header is reported under this list's header
      // id before any nested lookup runs.
      View standingDetailsRankingHeader = ViewBindings.findChildViewById(rootView, id);
      if (standingDetailsRankingHeader == null) {
        break missingId;
      }
      // The nested bind performs its own nine lookups and casts the header to ConstraintLayout. If
      // the header lacks a child, that bind throws its own NullPointerException naming, for
      // example, R.id.winsLabel, and the message below is never reached.
      ViewStandingDetailsRankingInfoBinding binding__standingDetailsRankingHeader = ViewStandingDetailsRankingInfoBinding.bind(standingDetailsRankingHeader);

      id = R.id.standingDetailsRankingsContainer;
      LinearLayout standingDetailsRankingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (standingDetailsRankingsContainer == null) {
        break missingId;
      }

      return new ViewStandingDetailsRankingListBinding((ConstraintLayout) rootView,
          competitionOverView, rankingRulesContainer, binding__standingDetailsRankingHeader,
          standingDetailsRankingsContainer);
    }
    // Only failures in this method's four lookups arrive here, with id holding the one that came
    // back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
