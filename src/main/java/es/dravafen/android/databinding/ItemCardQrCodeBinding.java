/*
 * Binds the item_card_qr_code layout: a ConstraintLayout root holding a background view, a
 * divider, five text views and a QR image view. inflate produces the tree, and bind resolves the
 * eight ids in order before creating the holder with final public fields. bind either returns with
 * every field non-null or throws an exception naming the first id it did not find.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ItemCardQrCodeBinding {
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so whatever view class carries this id passes the lookup, and only its
   * presence is checked; divider works the same way.
   */
  public final View backgroundView;

  public final TextView cardName;

  public final TextView cardType;

  public final TextView currentIndex;

  public final View divider;

  public final TextView errorLabel;

  public final TextView numberOfCards;

  public final ImageView qrCode;

  private ItemCardQrCodeBinding(ConstraintLayout rootView,
      View backgroundView, TextView cardName, TextView cardType,
      TextView currentIndex, View divider, TextView errorLabel,
      TextView numberOfCards, ImageView qrCode) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.cardName = cardName;
    this.cardType = cardType;
    this.currentIndex = currentIndex;
    this.divider = divider;
    this.errorLabel = errorLabel;
    this.numberOfCards = numberOfCards;
    this.qrCode = qrCode;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemCardQrCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCardQrCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent argument only supplies layout params here. With attachToParent true, the root is
    // added by addView below; with false, it stays detached for the caller to attach.
    View root = inflater.inflate(R.layout.item_card_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCardQrCodeBinding bind(View rootView) {
    int id;
    missingId: {
      // Order decides the error. For a layout lacking both divider and qrCode, four lookups pass,
      // the fifth breaks out, and the message names divider.
      id = R.id.backgroundView;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.cardName;
      TextView cardName = ViewBindings.findChildViewById(rootView, id);
      if (cardName == null) {
        break missingId;
      }

      id = R.id.cardType;
      TextView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }

      id = R.id.currentIndex;
      TextView currentIndex = ViewBindings.findChildViewById(rootView, id);
      if (currentIndex == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.errorLabel;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.numberOfCards;
      TextView numberOfCards = ViewBindings.findChildViewById(rootView, id);
      if (numberOfCards == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ItemCardQrCodeBinding((ConstraintLayout) rootView, backgroundView, cardName,
          cardType, currentIndex, divider, errorLabel, numberOfCards, qrCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
