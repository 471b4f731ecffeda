/*
 * Binds the detailed match layout into a container the caller already has, instead of creating a
 * standalone root. inflate adds the layout's views directly into the given parent and then runs
 * bind on that same parent, so the parent becomes the binding's root and is the view the lookups
 * search. bind finds each of the 27 required views by id, in alphabetical order of id name. It
 * returns the holder only if every one exists; the first missing view ends the search with an
 * exception naming it. Unlike the other bindings here, the root is typed as a plain View and never
 * cast, so bind accepts any View.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class ViewDetailedMatchBinding {
  /**
   * Holds the parent given to inflate, or whatever view was given to bind, rather than a view
   * created by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView awayTeamLogo;

  @NonNull
  public final TextView awayTeamName;

  @NonNull
  public final TextView awayTeamScore;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final FrameLayout bottomLeftContainer;

  /**
   * Barrier and Guideline are ConstraintLayout helper views, but bind requires them like any other
   * child. Removing either from the layout makes bind throw.
   */
  @NonNull
  public final Barrier bottomLogoBarrier;

  @NonNull
  public final FrameLayout bottomRightContainer;

  /**
   * centerContainer and topContainer are nested ConstraintLayouts found by id beneath the root;
   * neither is the root itself.
   */
  @NonNull
  public final ConstraintLayout centerContainer;

  @NonNull
  public final TextView competitionLabel;

  @NonNull
  public final TextView competitionTopLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView homeTeamLogo;

  @NonNull
  public final TextView homeTeamName;

  @NonNull
  public final TextView homeTeamScore;

  /**
   * Both competition logo views are required and bound together. The holder does not choose
   * between them, so deciding which one to show is left to the caller.
   */
  @NonNull
  public final AppCompatImageView largeCompetitionLogo;

  @NonNull
  public final FrameLayout leftContainer;

  @NonNull
  public final FrameLayout leftTextContainer;

  /**
   * Both match-details links must be VCFTextView instances in the layout. bind assigns each found
   * view to a typed local, so a plain TextView under either id would fail with a cast error.
   */
  @NonNull
  public final VCFTextView matchDetailsLink;

  @NonNull
  public final VCFTextView matchDetailsLinkPast;

  @NonNull
  public final FrameLayout rightContainer;

  @NonNull
  public final FrameLayout rightTextContainer;

  @NonNull
  public final TextView scoreDivider;

  @NonNull
  public final AppCompatImageView smallCompetitionLogo;

  /**
   * The time is split across two separate TextViews, hours and minutes, and both are required.
   */
  @NonNull
  public final TextView timeHours;

  @NonNull
  public final TextView timeMinutes;

  @NonNull
  public final ConstraintLayout topContainer;

  /**
   * Private and called only from bind after all 27 lookups succeed, which keeps every public field
   * non-null.
   */
  private ViewDetailedMatchBinding(@NonNull View rootView, @NonNull ImageView awayTeamLogo,
      @NonNull TextView awayTeamName, @NonNull TextView awayTeamScore,
      @NonNull FrameLayout bottomContainer, @NonNull FrameLayout bottomLeftContainer,
      @NonNull Barrier bottomLogoBarrier, @NonNull FrameLayout bottomRightContainer,
      @NonNull ConstraintLayout centerContainer, @NonNull TextView competitionLabel,
      @NonNull TextView competitionTopLabel, @NonNull TextView dateLabel,
      @NonNull Guideline guideline, @NonNull ImageView homeTeamLogo,
      @NonNull TextView homeTeamName, @NonNull TextView homeTeamScore,
      @NonNull AppCompatImageView largeCompetitionLogo, @NonNull FrameLayout leftContainer,
      @NonNull FrameLayout leftTextContainer, @NonNull VCFTextView matchDetailsLink,
      @NonNull VCFTextView matchDetailsLinkPast, @NonNull FrameLayout rightContainer,
      @NonNull FrameLayout rightTextContainer, @NonNull TextView scoreDivider,
      @NonNull AppCompatImageView smallCompetitionLogo, @NonNull TextView timeHours,
      @NonNull TextView timeMinutes, @NonNull ConstraintLayout topContainer) {
    this.rootView = rootView;
    this.awayTeamLogo = awayTeamLogo;
    this.awayTeamName = awayTeamName;
    this.awayTeamScore = awayTeamScore;
    this.bottomContainer = bottomContainer;
    this.bottomLeftContainer = bottomLeftContainer;
    this.bottomLogoBarrier = bottomLogoBarrier;
    this.bottomRightContainer = bottomRightContainer;
    this.centerContainer = centerContainer;
    this.competitionLabel = competitionLabel;
    this.competitionTopLabel = competitionTopLabel;
    this.dateLabel = dateLabel;
    this.guideline = guideline;
    this.homeTeamLogo = homeTeamLogo;
    this.homeTeamName = homeTeamName;
    this.homeTeamScore = homeTeamScore;
    this.largeCompetitionLogo = largeCompetitionLogo;
    this.leftContainer = leftContainer;
    this.leftTextContainer = leftTextContainer;
    this.matchDetailsLink = matchDetailsLink;
    this.matchDetailsLinkPast = matchDetailsLinkPast;
    this.rightContainer = rightContainer;
    this.rightTextContainer = rightTextContainer;
    this.scoreDivider = scoreDivider;
    this.smallCompetitionLogo = smallCompetitionLogo;
    this.timeHours = timeHours;
    this.timeMinutes = timeMinutes;
    this.topContainer = topContainer;
  }

  /**
   * Returns the container given to inflate, or the view given to bind, rather than a view inflated
   * from this layout.
   */
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDetailedMatchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The result is discarded: when the views are attached, the inflater returns the root it was
    // given, which is parent, already held here.
    inflater.inflate(R.layout.view_detailed_match, parent);
    // Binds against parent, so the lookups run over everything under it, including any children it
    // held before this call. The ids therefore need to be unique within that container.
    return bind(parent);
  }

  /**
   * findChildViewById returns an unchecked generic type, so a view whose class does not match its
   * local's type fails with a ClassCastException at the assignment, not with the missing-view
   * exception.
   */
  @NonNull
  public static ViewDetailedMatchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any failed lookup jumps past the constructor call to the shared error path after the block.
    // Control cannot fall out of the block normally, because its last statement returns.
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

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottomLeftContainer;
      FrameLayout bottomLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftContainer == null) {
        break missingId;
      }

      // Helper views are looked up the same way as ordinary views, so their ids must be present
      // under the root.
      id = R.id.bottomLogoBarrier;
      Barrier bottomLogoBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomLogoBarrier == null) {
        break missingId;
      }

      id = R.id.bottomRightContainer;
      FrameLayout bottomRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightContainer == null) {
        break missingId;
      }

      id = R.id.centerContainer;
      ConstraintLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = R.id.competitionLabel;
      TextView competitionLabel = ViewBindings.findChildViewById(rootView, id);
      if (competitionLabel == null) {
        break missingId;
      }

      id = R.id.competitionTopLabel;
      TextView competitionTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (competitionTopLabel == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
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

      id = R.id.largeCompetitionLogo;
      AppCompatImageView largeCompetitionLogo = ViewBindings.findChildViewById(rootView, id);
      if (largeCompetitionLogo == null) {
        break missingId;
      }

      id = R.id.leftContainer;
      FrameLayout leftContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftContainer == null) {
        break missingId;
      }

      id = R.id.leftTextContainer;
      FrameLayout leftTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftTextContainer == null) {
        break missingId;
      }

      id = R.id.matchDetailsLink;
      VCFTextView matchDetailsLink = ViewBindings.findChildViewById(rootView, id);
      if (matchDetailsLink == null) {
        break missingId;
      }

      id = R.id.matchDetailsLinkPast;
      VCFTextView matchDetailsLinkPast = ViewBindings.findChildViewById(rootView, id);
      if (matchDetailsLinkPast == null) {
        break missingId;
      }

      id = R.id.rightContainer;
      FrameLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.rightTextContainer;
      FrameLayout rightTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightTextContainer == null) {
        break missingId;
      }

      id = R.id.scoreDivider;
      TextView scoreDivider = ViewBindings.findChildViewById(rootView, id);
      if (scoreDivider == null) {
        break missingId;
      }

      id = R.id.smallCompetitionLogo;
      AppCompatImageView smallCompetitionLogo = ViewBindings.findChildViewById(rootView, id);
      if (smallCompetitionLogo == null) {
        break missingId;
      }

      id = R.id.timeHours;
      TextView timeHours = ViewBindings.findChildViewById(rootView, id);
      if (timeHours == null) {
        break missingId;
      }

      id = R.id.timeMinutes;
      TextView timeMinutes = ViewBindings.findChildViewById(rootView, id);
      if (timeMinutes == null) {
        break missingId;
      }

      id = R.id.topContainer;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Several neighbours
      // share a type, such as the run of FrameLayouts, so swapping two of them would still compile
      // but bind views to the wrong fields.
      return new ViewDetailedMatchBinding(rootView, awayTeamLogo, awayTeamName, awayTeamScore,
          bottomContainer, bottomLeftContainer, bottomLogoBarrier, bottomRightContainer,
          centerContainer, competitionLabel, competitionTopLabel, dateLabel, guideline,
          homeTeamLogo, homeTeamName, homeTeamScore, largeCompetitionLogo, leftContainer,
          leftTextContainer, matchDetailsLink, matchDetailsLinkPast, rightContainer,
          rightTextContainer, scoreDivider, smallCompetitionLogo, timeHours, timeMinutes,
          topContainer);
    }
    // If, for example, only timeMinutes and topContainer are missing, the search stops at
    // timeMinutes. The message then ends with its resource name in package:type/entry form, such
    // as es.dravafen.android:id/timeMinutes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
