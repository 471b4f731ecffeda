/*
 * Binds the view_competition_filter layout: a ConstraintLayout root with a logo ImageView, a name
 * TextView, and a divider that is also an ImageView. inflate builds the root and passes it to
 * bind. bind resolves the three children in the order logo, name, divider, and either returns the
 * holder or throws a NullPointerException naming the first missing ID. The fields are final and
 * set once in the private constructor.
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

public final class ViewCompetitionFilterBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView competitionLogo;

  @NonNull
  public final TextView competitionName;

  @NonNull
  public final ImageView divider;

  private ViewCompetitionFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView competitionLogo, @NonNull TextView competitionName,
      @NonNull ImageView divider) {
    this.rootView = rootView;
    this.competitionLogo = competitionLogo;
    this.competitionName = competitionName;
    this.divider = divider;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCompetitionFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCompetitionFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The add happens next on request, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.view_competition_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCompetitionFilterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.competitionLogo;
      ImageView competitionLogo = ViewBindings.findChildViewById(rootView, id);
      if (competitionLogo == null) {
        break missingId;
      }

      id = R.id.competitionName;
      TextView competitionName = ViewBindings.findChildViewById(rootView, id);
      if (competitionName == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is looked up as an ImageView. A view with this ID but another class fails with
      // ClassCastException on this assignment, not with the missing-view message.
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ViewCompetitionFilterBinding((ConstraintLayout) rootView, competitionLogo,
          competitionName, divider);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // it throws if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
