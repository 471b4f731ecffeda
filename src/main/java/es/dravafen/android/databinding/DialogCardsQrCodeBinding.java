/*
 * Gives typed access to the dialog_cards_qr_code layout, a LinearLayout root with seven required
 * child views, among them a ViewPager2, a ViewFlipper and a ConstraintLayout Barrier. inflate
 * creates the view tree and delegates to bind. bind looks up the children by id in alphabetical
 * field order and throws at the first one missing. The binding holds no state beyond these
 * references.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogCardsQrCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VCFTextView actionButton;

  /**
   * A Barrier works inside a ConstraintLayout, so it lies below the LinearLayout root; the lookup
   * still finds it because findChildViewById searches each child's subtree.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ViewPager2 cardsList;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView validateIdLabel;

  @NonNull
  public final ViewFlipper viewFlipper;

  private DialogCardsQrCodeBinding(@NonNull LinearLayout rootView,
      @NonNull VCFTextView actionButton, @NonNull Barrier barrier, @NonNull ViewPager2 cardsList,
      @NonNull ImageView closeButton, @NonNull TextView message, @NonNull TextView validateIdLabel,
      @NonNull ViewFlipper viewFlipper) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.barrier = barrier;
    this.cardsList = cardsList;
    this.closeButton = closeButton;
    this.message = message;
    this.validateIdLabel = validateIdLabel;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCardsQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardsQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the parent, if any, only shapes layout parameters, and
    // attachToParent true needs it non-null.
    View root = inflater.inflate(R.layout.dialog_cards_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCardsQrCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these checks decides the message: with actionButton and message both missing,
      // only actionButton is reported.
      id = R.id.actionButton;
      VCFTextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cardsList;
      // The declared type drives the generic lookup; a view with this id that is not a ViewPager2
      // fails with ClassCastException rather than the missing-view error.
      ViewPager2 cardsList = ViewBindings.findChildViewById(rootView, id);
      if (cardsList == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.validateIdLabel;
      TextView validateIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (validateIdLabel == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      ViewFlipper viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      return new DialogCardsQrCodeBinding((LinearLayout) rootView, actionButton, barrier, cardsList,
          closeButton, message, validateIdLabel, viewFlipper);
    }
    // Every break follows an assignment to id, so it names the failed lookup; getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
