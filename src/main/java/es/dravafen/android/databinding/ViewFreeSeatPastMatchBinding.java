/*
 * Inflates the view_free_seat_past_match layout, or wraps a copy inflated elsewhere, and returns
 * an object holding its ConstraintLayout root. It also holds seven child views as public final
 * fields, two of them round buttons and one a match view. inflate produces the view tree and
 * passes it to bind, which is also the entry point for a view inflated elsewhere. An object exists
 * only if every child was found, so callers can use the fields without null checks.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFMatchView;
import es.dravafen.android.utils.views.VCFRoundButton;

import androidx.viewbinding.ViewBindings;

public final class ViewFreeSeatPastMatchBinding {
  private final ConstraintLayout rootView;

  public final Barrier bottomBarrier;

  public final ImageView itemDivider;

  public final Guideline leftGuideline;

  public final VCFMatchView matchView;

  public final Guideline rightGuideline;

  public final VCFRoundButton ticketNotSold;

  public final VCFRoundButton ticketSold;

  /**
   * Only bind calls this constructor, passing views it has already checked for null.
   */
  private ViewFreeSeatPastMatchBinding(ConstraintLayout rootView,
      Barrier bottomBarrier, ImageView itemDivider,
      Guideline leftGuideline, VCFMatchView matchView,
      Guideline rightGuideline, VCFRoundButton ticketNotSold,
      VCFRoundButton ticketSold) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.itemDivider = itemDivider;
    this.leftGuideline = leftGuideline;
    this.matchView = matchView;
    this.rightGuideline = rightGuideline;
    this.ticketNotSold = ticketNotSold;
    this.ticketSold = ticketSold;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFreeSeatPastMatchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFreeSeatPastMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView below does so only when asked, which keeps the return
    // value the layout root in both cases.
    View root = inflater.inflate(R.layout.view_free_seat_past_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFreeSeatPastMatchBinding bind(View rootView) {
    // Each child view is looked up in turn; the first missing one is reported by its id.
    int id;
    // The seven lookups run in field order; the first null result ends the block early, so later
    // views are not searched.
    missingId: {
      id = R.id.bottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.itemDivider;
      ImageView itemDivider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.matchView;
      VCFMatchView matchView = (VCFMatchView) ViewBindings.findChildViewById(rootView, id);
      if (matchView == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.ticketNotSold;
      VCFRoundButton ticketNotSold = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (ticketNotSold == null) {
        break missingId;
      }

      id = R.id.ticketSold;
      VCFRoundButton ticketSold = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (ticketSold == null) {
        break missingId;
      }

      // rootView itself is not looked up, only cast; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ViewFreeSeatPastMatchBinding((ConstraintLayout) rootView, bottomBarrier,
          itemDivider, leftGuideline, matchView, rightGuideline, ticketNotSold, ticketSold);
    }
    // If ticketNotSold is missing, id was last set to R.id.ticketNotSold, and getResourceName
    // turns it into the readable name shown in the NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
