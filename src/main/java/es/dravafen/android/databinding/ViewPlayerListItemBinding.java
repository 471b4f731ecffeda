/*
 * Binds a player row laid out in a ConstraintLayout. The row has a photo, a number panel with its
 * number text, an info panel with name and nationality texts, a divider image and four guidelines.
 * inflate creates the row and passes it to bind, which resolves all eleven children by ID and
 * returns a binding only when every one is found. The first missing ID ends the search with a
 * NullPointerException naming it. getRoot and getTypedRoot return the same ConstraintLayout.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewPlayerListItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ImageView here, unlike the divider bound as a plain View in the news text list row.
   * The layout's divider must therefore be an ImageView, or bind fails with ClassCastException.
   */
  @NonNull
  public final ImageView divider;

  /**
   * The four guidelines are bound like any other child, so removing one of them from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline leftNumberGuideline;

  @NonNull
  public final Guideline leftTextGuideline;

  @NonNull
  public final LinearLayout playerInfoPanel;

  @NonNull
  public final TextView playerName;

  @NonNull
  public final TextView playerNationality;

  @NonNull
  public final TextView playerNumber;

  @NonNull
  public final ConstraintLayout playerNumberPanel;

  @NonNull
  public final ImageView playerPhoto;

  @NonNull
  public final Guideline rightGuideline;

  private ViewPlayerListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView divider,
      @NonNull Guideline leftGuideline, @NonNull Guideline leftNumberGuideline,
      @NonNull Guideline leftTextGuideline, @NonNull LinearLayout playerInfoPanel,
      @NonNull TextView playerName, @NonNull TextView playerNationality,
      @NonNull TextView playerNumber, @NonNull ConstraintLayout playerNumberPanel,
      @NonNull ImageView playerPhoto, @NonNull Guideline rightGuideline) {
    this.rootView = rootView;
    this.divider = divider;
    this.leftGuideline = leftGuideline;
    this.leftNumberGuideline = leftNumberGuideline;
    this.leftTextGuideline = leftTextGuideline;
    this.playerInfoPanel = playerInfoPanel;
    this.playerName = playerName;
    this.playerNationality = playerNationality;
    this.playerNumber = playerNumber;
    this.playerNumberPanel = playerNumberPanel;
    this.playerPhoto = playerPhoto;
    this.rightGuideline = rightGuideline;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewPlayerListItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup and read after the block, so the exception names the lookup
    // that failed. For example, if the first five views are present but playerName is not, the
    // message ends with id/playerName and the remaining five lookups are skipped.
    int id;
    missingId: {
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.leftGuideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.leftNumberGuideline;
      Guideline leftNumberGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftNumberGuideline == null) {
        break missingId;
      }

      id = R.id.leftTextGuideline;
      Guideline leftTextGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftTextGuideline == null) {
        break missingId;
      }

      id = R.id.playerInfoPanel;
      LinearLayout playerInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerInfoPanel == null) {
        break missingId;
      }

      id = R.id.playerName;
      TextView playerName = ViewBindings.findChildViewById(rootView, id);
      if (playerName == null) {
        break missingId;
      }

      id = R.id.playerNationality;
      TextView playerNationality = ViewBindings.findChildViewById(rootView, id);
      if (playerNationality == null) {
        break missingId;
      }

      id = R.id.playerNumber;
      TextView playerNumber = ViewBindings.findChildViewById(rootView, id);
      if (playerNumber == null) {
        break missingId;
      }

      id = R.id.playerNumberPanel;
      ConstraintLayout playerNumberPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerNumberPanel == null) {
        break missingId;
      }

      id = R.id.playerPhoto;
      ImageView playerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (playerPhoto == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The root cast throws ClassCastException if
      // the view passed to bind is not a ConstraintLayout.
      return new ViewPlayerListItemBinding((ConstraintLayout) rootView, divider, leftGuideline,
          leftNumberGuideline, leftTextGuideline, playerInfoPanel, playerName, playerNationality,
          playerNumber, playerNumberPanel, playerPhoto, rightGuideline);
    }
    // getResourceName gives the package, type and entry of the ID, so the message names the view
    // by its layout name rather than by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewPlayerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent for its layout parameters but not attached. addView
    // attaches it only when attachToParent is true, which requires a non-null parent, and bind
    // always receives the row itself.
    View root = inflater.inflate(R.layout.view_player_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public ConstraintLayout getTypedRoot() {
    return rootView;
  }
}
