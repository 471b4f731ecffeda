/*
 * Inflates the view_free_seat_future_match layout, or wraps a copy inflated elsewhere, and exposes
 * nine child views as final fields next to the ConstraintLayout root. Among those children are a
 * match view and four round buttons. The two inflate overloads funnel into bind, which looks up
 * each child under the root in a fixed order and builds the object only when all are found.
 * Callers use getRoot to put the view on screen and the public fields to reach the buttons; the
 * shown code sets no listeners or visibility itself.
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

public final class ViewFreeSeatFutureMatchBinding {
  private final ConstraintLayout rootView;

  public final Barrier bottomBarrier;

  public final ImageView bottomDivider;

  public final Guideline leftGuideline;

  public final VCFMatchView matchView;

  public final VCFRoundButton recoverSeat;

  public final Guideline rightGuideline;

  public final VCFRoundButton sellTicket;

  public final VCFRoundButton ticketSold;

  public final VCFRoundButton unavailableAction;

  /**
   * Private, so bind is the only way to get an instance; it stores the references it is given
   * without further checks.
   */
  private ViewFreeSeatFutureMatchBinding(ConstraintLayout rootView,
      Barrier bottomBarrier, ImageView bottomDivider,
      Guideline leftGuideline, VCFMatchView matchView,
      VCFRoundButton recoverSeat, Guideline rightGuideline,
      VCFRoundButton sellTicket, VCFRoundButton ticketSold,
      VCFRoundButton unavailableAction) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.bottomDivider = bottomDivider;
    this.leftGuideline = leftGuideline;
    this.matchView = matchView;
    this.recoverSeat = recoverSeat;
    this.rightGuideline = rightGuideline;
    this.sellTicket = sellTicket;
    this.ticketSold = ticketSold;
    this.unavailableAction = unavailableAction;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFreeSeatFutureMatchBinding inflate(LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  public static ViewFreeSeatFutureMatchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater in every case, so the returned view is the layout root
    // rather than the parent. When attaching is requested, the parent must not be null.
    View root = inflater.inflate(R.layout.view_free_seat_future_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFreeSeatFutureMatchBinding bind(View rootView) {
    // Each child view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves the block with id set to the lookup that failed; reaching the return means
    // all nine views were found.
    missingId: {
      id = R.id.bottomBarrier;
      Barrier bottomBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      ImageView bottomDivider = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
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

      id = R.id.recoverSeat;
      VCFRoundButton recoverSeat = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (recoverSeat == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.sellTicket;
      VCFRoundButton sellTicket = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (sellTicket == null) {
        break missingId;
      }

      id = R.id.ticketSold;
      VCFRoundButton ticketSold = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (ticketSold == null) {
        break missingId;
      }

      id = R.id.unavailableAction;
      VCFRoundButton unavailableAction = (VCFRoundButton) ViewBindings.findChildViewById(rootView, id);
      if (unavailableAction == null) {
        break missingId;
      }

      // rootView is cast only here, so a root of another type throws ClassCastException after
      // every child lookup has succeeded.
      return new ViewFreeSeatFutureMatchBinding((ConstraintLayout) rootView, bottomBarrier,
          bottomDivider, leftGuideline, matchView, recoverSeat, rightGuideline, sellTicket,
          ticketSold, unavailableAction);
    }
    // For a layout lacking sellTicket, the first six lookups pass and the seventh breaks with id =
    // R.id.sellTicket. The exception message then ends with that id's resource name, in the
    // package:id/sellTicket form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
