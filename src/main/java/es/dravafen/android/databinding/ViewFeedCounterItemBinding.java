/*
 * Holds the twelve text views of the counter item layout. These are a value view and a label view
 * for each of days, hours, minutes and seconds, plus three divider views and a title. inflate
 * creates the layout unattached, attaches it only when asked, and passes its root to bind. bind
 * looks up each view by id in alphabetical order of id name and returns the holder only when all
 * twelve are found. The root must be a ConstraintLayout, which bind casts only after the lookups.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewFeedCounterItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each time unit has its own value view and its own label view, so each can be updated
   * separately.
   */
  @NonNull
  public final TextView counterDays;

  /**
   * The three divider views are separate required fields, so each can be shown, hidden or styled
   * independently.
   */
  @NonNull
  public final TextView counterDivider;

  @NonNull
  public final TextView counterDivider2;

  @NonNull
  public final TextView counterDivider3;

  @NonNull
  public final TextView counterHours;

  @NonNull
  public final TextView counterMinutes;

  @NonNull
  public final TextView counterSeconds;

  @NonNull
  public final TextView counterTitle;

  @NonNull
  public final TextView daysLabel;

  @NonNull
  public final TextView hoursLabel;

  @NonNull
  public final TextView minutesLabel;

  @NonNull
  public final TextView secondsLabel;

  /**
   * Private, so only bind calls it, and only after every lookup has returned a non-null view.
   */
  private ViewFeedCounterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView counterDays, @NonNull TextView counterDivider,
      @NonNull TextView counterDivider2, @NonNull TextView counterDivider3,
      @NonNull TextView counterHours, @NonNull TextView counterMinutes,
      @NonNull TextView counterSeconds, @NonNull TextView counterTitle,
      @NonNull TextView daysLabel, @NonNull TextView hoursLabel, @NonNull TextView minutesLabel,
      @NonNull TextView secondsLabel) {
    this.rootView = rootView;
    this.counterDays = counterDays;
    this.counterDivider = counterDivider;
    this.counterDivider2 = counterDivider2;
    this.counterDivider3 = counterDivider3;
    this.counterHours = counterHours;
    this.counterMinutes = counterMinutes;
    this.counterSeconds = counterSeconds;
    this.counterTitle = counterTitle;
    this.daysLabel = daysLabel;
    this.hoursLabel = hoursLabel;
    this.minutesLabel = minutesLabel;
    this.secondsLabel = secondsLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeedCounterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false, so parent only provides layout parameters and
   * attaching happens through the explicit addView. A true attachToParent with a null parent fails
   * at that addView call.
   */
  @NonNull
  public static ViewFeedCounterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_feed_counter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first id that is not found. If both counterHours and secondsLabel are
   * missing, only counterHours is reported, because it comes earlier in the sequence. A view of a
   * non-TextView type under one of these ids fails with a ClassCastException at its assignment.
   */
  @NonNull
  public static ViewFeedCounterItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.counterDays;
      TextView counterDays = ViewBindings.findChildViewById(rootView, id);
      if (counterDays == null) {
        break missingId;
      }

      id = R.id.counterDivider;
      TextView counterDivider = ViewBindings.findChildViewById(rootView, id);
      if (counterDivider == null) {
        break missingId;
      }

      id = R.id.counterDivider2;
      TextView counterDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (counterDivider2 == null) {
        break missingId;
      }

      id = R.id.counterDivider3;
      TextView counterDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (counterDivider3 == null) {
        break missingId;
      }

      id = R.id.counterHours;
      TextView counterHours = ViewBindings.findChildViewById(rootView, id);
      if (counterHours == null) {
        break missingId;
      }

      id = R.id.counterMinutes;
      TextView counterMinutes = ViewBindings.findChildViewById(rootView, id);
      if (counterMinutes == null) {
        break missingId;
      }

      id = R.id.counterSeconds;
      TextView counterSeconds = ViewBindings.findChildViewById(rootView, id);
      if (counterSeconds == null) {
        break missingId;
      }

      id = R.id.counterTitle;
      TextView counterTitle = ViewBindings.findChildViewById(rootView, id);
      if (counterTitle == null) {
        break missingId;
      }

      id = R.id.daysLabel;
      TextView daysLabel = ViewBindings.findChildViewById(rootView, id);
      if (daysLabel == null) {
        break missingId;
      }

      id = R.id.hoursLabel;
      TextView hoursLabel = ViewBindings.findChildViewById(rootView, id);
      if (hoursLabel == null) {
        break missingId;
      }

      id = R.id.minutesLabel;
      TextView minutesLabel = ViewBindings.findChildViewById(rootView, id);
      if (minutesLabel == null) {
        break missingId;
      }

      id = R.id.secondsLabel;
      TextView secondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondsLabel == null) {
        break missingId;
      }

      // The root is cast only here, after all twelve lookups. A root of another type that still
      // contains every id passes the lookups and then fails at this cast with a
      // ClassCastException.
      return new ViewFeedCounterItemBinding((ConstraintLayout) rootView, counterDays, counterDivider,
          counterDivider2, counterDivider3, counterHours, counterMinutes, counterSeconds,
          counterTitle, daysLabel, hoursLabel, minutesLabel, secondsLabel);
    }
    // The name is resolved through the root's resources in package:type/entry form, for example
    // es.dravafen.android:id/counterHours when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
