/*
 * Binds the player row layout, which has mirrored home and away halves. Each half has a container,
 * a captain badge, name, number, a second number view, and position views. The inflate overloads
 * build the layout and optionally attach it, then delegate to bind. bind resolves all fourteen
 * children by id in alphabetical order. It fails on the first missing one with its resource name,
 * and otherwise hands every reference to the private constructor.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

/**
 * Every field is final and set once by the private constructor, and only bind calls that
 * constructor. A binding therefore always holds a complete set of views for one inflated row.
 */
public final class ViewMatchElementListPlayerItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VCFTextView awayCaptainBadge;

  /**
   * Both the container and the views under it are looked up from the same root. The lookup
   * searches the whole subtree, so nesting does not change how a child is found.
   */
  @NonNull
  public final ConstraintLayout awayPlayerContainer;

  @NonNull
  public final TextView awayPlayerName;

  @NonNull
  public final FrameLayout awayPlayerNameContainer;

  @NonNull
  public final TextView awayPlayerNumber;

  /**
   * Bound like every other field, so the layout must contain this id or bind fails.
   */
  @NonNull
  public final TextView awayPlayerNumberDummy;

  @NonNull
  public final TextView awayPlayerPosition;

  @NonNull
  public final VCFTextView homeCaptainBadge;

  @NonNull
  public final ConstraintLayout homePlayerContainer;

  @NonNull
  public final TextView homePlayerName;

  @NonNull
  public final FrameLayout homePlayerNameContainer;

  @NonNull
  public final TextView homePlayerNumber;

  @NonNull
  public final TextView homePlayerNumberDummy;

  @NonNull
  public final TextView homePlayerPosition;

  private ViewMatchElementListPlayerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull VCFTextView awayCaptainBadge, @NonNull ConstraintLayout awayPlayerContainer,
      @NonNull TextView awayPlayerName, @NonNull FrameLayout awayPlayerNameContainer,
      @NonNull TextView awayPlayerNumber, @NonNull TextView awayPlayerNumberDummy,
      @NonNull TextView awayPlayerPosition, @NonNull VCFTextView homeCaptainBadge,
      @NonNull ConstraintLayout homePlayerContainer, @NonNull TextView homePlayerName,
      @NonNull FrameLayout homePlayerNameContainer, @NonNull TextView homePlayerNumber,
      @NonNull TextView homePlayerNumberDummy, @NonNull TextView homePlayerPosition) {
    this.rootView = rootView;
    this.awayCaptainBadge = awayCaptainBadge;
    this.awayPlayerContainer = awayPlayerContainer;
    this.awayPlayerName = awayPlayerName;
    this.awayPlayerNameContainer = awayPlayerNameContainer;
    this.awayPlayerNumber = awayPlayerNumber;
    this.awayPlayerNumberDummy = awayPlayerNumberDummy;
    this.awayPlayerPosition = awayPlayerPosition;
    this.homeCaptainBadge = homeCaptainBadge;
    this.homePlayerContainer = homePlayerContainer;
    this.homePlayerName = homePlayerName;
    this.homePlayerNameContainer = homePlayerNameContainer;
    this.homePlayerNumber = homePlayerNumber;
    this.homePlayerNumberDummy = homePlayerNumberDummy;
    this.homePlayerPosition = homePlayerPosition;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchElementListPlayerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMatchElementListPlayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Builds layout params for parent when one is given, but does not attach the view yet. That
    // way bind runs against a root whose own type is known.
    View root = inflater.inflate(R.layout.view_match_element_list_player_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here, before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMatchElementListPlayerItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    // A labeled block lets each null lookup jump to the single error path below, instead of
    // repeating the throw fourteen times. id keeps the value of the lookup that failed.
    missingId: {
      id = R.id.awayCaptainBadge;
      // The generic lookup is cast to the declared type at assignment. A view with this id of
      // another type throws ClassCastException rather than reaching the missing-id path.
      VCFTextView awayCaptainBadge = ViewBindings.findChildViewById(rootView, id);
      if (awayCaptainBadge == null) {
        break missingId;
      }

      id = R.id.awayPlayerContainer;
      ConstraintLayout awayPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerContainer == null) {
        break missingId;
      }

      id = R.id.awayPlayerName;
      TextView awayPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerName == null) {
        break missingId;
      }

      id = R.id.awayPlayerNameContainer;
      FrameLayout awayPlayerNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerNameContainer == null) {
        break missingId;
      }

      id = R.id.awayPlayerNumber;
      TextView awayPlayerNumber = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerNumber == null) {
        break missingId;
      }

      id = R.id.awayPlayerNumberDummy;
      TextView awayPlayerNumberDummy = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerNumberDummy == null) {
        break missingId;
      }

      id = R.id.awayPlayerPosition;
      TextView awayPlayerPosition = ViewBindings.findChildViewById(rootView, id);
      if (awayPlayerPosition == null) {
        break missingId;
      }

      id = R.id.homeCaptainBadge;
      VCFTextView homeCaptainBadge = ViewBindings.findChildViewById(rootView, id);
      if (homeCaptainBadge == null) {
        break missingId;
      }

      id = R.id.homePlayerContainer;
      ConstraintLayout homePlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerContainer == null) {
        break missingId;
      }

      id = R.id.homePlayerName;
      TextView homePlayerName = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerName == null) {
        break missingId;
      }

      id = R.id.homePlayerNameContainer;
      FrameLayout homePlayerNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerNameContainer == null) {
        break missingId;
      }

      id = R.id.homePlayerNumber;
      TextView homePlayerNumber = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerNumber == null) {
        break missingId;
      }

      id = R.id.homePlayerNumberDummy;
      TextView homePlayerNumberDummy = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerNumberDummy == null) {
        break missingId;
      }

      id = R.id.homePlayerPosition;
      TextView homePlayerPosition = ViewBindings.findChildViewById(rootView, id);
      if (homePlayerPosition == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout. This cast runs only after all fourteen lookups
      // have passed, so a wrong root type is reported last.
      return new ViewMatchElementListPlayerItemBinding((ConstraintLayout) rootView, awayCaptainBadge,
          awayPlayerContainer, awayPlayerName, awayPlayerNameContainer, awayPlayerNumber,
          awayPlayerNumberDummy, awayPlayerPosition, homeCaptainBadge, homePlayerContainer,
          homePlayerName, homePlayerNameContainer, homePlayerNumber, homePlayerNumberDummy,
          homePlayerPosition);
    }
    // For example, if homeCaptainBadge is the first absent id, every away view was found. The
    // message then names homeCaptainBadge and nothing after it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
