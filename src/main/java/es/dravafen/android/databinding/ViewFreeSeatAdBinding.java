/*
 * Inflates the view_free_seat_ad layout, or wraps a copy inflated elsewhere, and returns an object
 * holding its ConstraintLayout root and four child views as typed fields. Both inflate overloads
 * end in bind. bind is the only place an instance is built, so every instance has all four child
 * fields set to views found under the root. Callers use getRoot to place the layout and read the
 * public fields to fill in its title, message and image.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewFreeSeatAdBinding {
  private final ConstraintLayout rootView;

  public final TextView adMessage;

  public final TextView adTitle;

  public final ImageView freeSeatAdImage;

  public final Guideline rightGuideline;

  private ViewFreeSeatAdBinding(ConstraintLayout rootView, TextView adMessage,
      TextView adTitle, ImageView freeSeatAdImage,
      Guideline rightGuideline) {
    this.rootView = rootView;
    this.adMessage = adMessage;
    this.adTitle = adTitle;
    this.freeSeatAdImage = freeSeatAdImage;
    this.rightGuideline = rightGuideline;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewFreeSeatAdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewFreeSeatAdBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout parameters and
    // the returned view is the layout root. Attaching happens on the next lines, and
    // attachToParent true with a null parent fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.view_free_seat_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewFreeSeatAdBinding bind(View rootView) {
    // Each child view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.adMessage;
      TextView adMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adMessage == null) {
        break missingId;
      }

      id = R.id.adTitle;
      TextView adTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (adTitle == null) {
        break missingId;
      }

      id = R.id.freeSeatAdImage;
      ImageView freeSeatAdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (freeSeatAdImage == null) {
        break missingId;
      }

      id = R.id.rightGuideline;
      Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even when
      // all four children were found.
      return new ViewFreeSeatAdBinding((ConstraintLayout) rootView, adMessage, adTitle,
          freeSeatAdImage, rightGuideline);
    }
    // id still holds the lookup that failed, for example R.id.adTitle when the title is absent, so
    // getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
