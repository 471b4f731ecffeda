/*
 * Gives typed access to eleven views of the fragment_timeline layout, from a bottom progress bar
 * and a view flipper to a recycler view, a scroll container and several text views. inflate
 * creates the tree from the layout resource and forwards its root to bind. bind resolves each id
 * in turn, and only once all are found does it build the holder, whose fields are final and set
 * once in the private constructor. Callers reach the coordinator root through getRoot and the
 * children through the public fields.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFLineupFormationView;
import es.dravafen.android.utils.views.VCFTextView;

public final class FragmentTimelineBinding {
  private final CoordinatorLayout rootView;

  public final ProgressBar bottomLoading;

  public final ViewFlipper flipper;

  public final VCFLineupFormationView lineupFormation;

  public final FrameLayout linkContainer;

  public final ConstraintLayout matchDetailsContainer;

  public final NestedScrollView nestedScrollView;

  public final VCFTextView primaryLink;

  public final RecyclerView recyclerView;

  public final VCFTextView secondaryLink;

  public final TextView startsInLabel;

  public final TextView timeLeft;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * none of the eleven views is null.
   */
  private FragmentTimelineBinding(CoordinatorLayout rootView,
      ProgressBar bottomLoading, ViewFlipper flipper,
      VCFLineupFormationView lineupFormation, FrameLayout linkContainer,
      ConstraintLayout matchDetailsContainer, NestedScrollView nestedScrollView,
      VCFTextView primaryLink, RecyclerView recyclerView,
      VCFTextView secondaryLink, TextView startsInLabel,
      TextView timeLeft) {
    this.rootView = rootView;
    this.bottomLoading = bottomLoading;
    this.flipper = flipper;
    this.lineupFormation = lineupFormation;
    this.linkContainer = linkContainer;
    this.matchDetailsContainer = matchDetailsContainer;
    this.nestedScrollView = nestedScrollView;
    this.primaryLink = primaryLink;
    this.recyclerView = recyclerView;
    this.secondaryLink = secondaryLink;
    this.startsInLabel = startsInLabel;
    this.timeLeft = timeLeft;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static FragmentTimelineBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the caller
    // must add the returned root to a container itself.
    return inflate(inflater, null, false);
  }

  public static FragmentTimelineBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the layout root rather than the parent.
    // The parent only shapes the root's layout params, and the explicit addView below does any
    // attaching.
    View root = inflater.inflate(R.layout.fragment_timeline, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws NullPointerException before
      // any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentTimelineBinding bind(View rootView) {
    // id always holds the id tried last, so after a break it names exactly the view whose lookup
    // came back null.
    int id;
    // Lookups run in a fixed order and stop at the first missing view. For example, if only
    // timeLeft is absent, ten lookups succeed and the exception names
    // es.dravafen.android:id/timeLeft.
    missingId: {
      id = R.id.bottomLoading;
      ProgressBar bottomLoading = ViewBindings.findChildViewById(rootView, id);
      if (bottomLoading == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.lineupFormation;
      // The lookup's result type is taken from this variable. A view with this id but of a
      // different class throws ClassCastException on assignment instead of reaching the null
      // check.
      VCFLineupFormationView lineupFormation = ViewBindings.findChildViewById(rootView, id);
      if (lineupFormation == null) {
        break missingId;
      }

      id = R.id.linkContainer;
      FrameLayout linkContainer = ViewBindings.findChildViewById(rootView, id);
      if (linkContainer == null) {
        break missingId;
      }

      id = R.id.matchDetailsContainer;
      ConstraintLayout matchDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (matchDetailsContainer == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.primaryLink;
      VCFTextView primaryLink = ViewBindings.findChildViewById(rootView, id);
      if (primaryLink == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondaryLink;
      VCFTextView secondaryLink = ViewBindings.findChildViewById(rootView, id);
      if (secondaryLink == null) {
        break missingId;
      }

      id = R.id.startsInLabel;
      TextView startsInLabel = ViewBindings.findChildViewById(rootView, id);
      if (startsInLabel == null) {
        break missingId;
      }

      id = R.id.timeLeft;
      TextView timeLeft = ViewBindings.findChildViewById(rootView, id);
      if (timeLeft == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The root cast throws
      // ClassCastException if the layout root is not a CoordinatorLayout.
      return new FragmentTimelineBinding((CoordinatorLayout) rootView, bottomLoading, flipper,
          lineupFormation, linkContainer, matchDetailsContainer, nestedScrollView, primaryLink,
          recyclerView, secondaryLink, startsInLabel, timeLeft);
    }
    // Reached only through a break, since a successful pass returns from inside the labeled block.
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
