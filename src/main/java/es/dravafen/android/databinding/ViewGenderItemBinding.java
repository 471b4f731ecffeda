/*
 * Inflates the view_gender_item layout, or wraps a copy inflated elsewhere, and returns its
 * LinearLayout root with the single text view found under it. Both inflate overloads end in bind.
 * bind fails with a NullPointerException naming genderText when that view is absent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewGenderItemBinding {
  private final LinearLayout rootView;

  public final TextView genderText;

  private ViewGenderItemBinding(LinearLayout rootView, TextView genderText) {
    this.rootView = rootView;
    this.genderText = genderText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewGenderItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewGenderItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when attaching is requested. addView then attaches
    // it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_gender_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewGenderItemBinding bind(View rootView) {
    // A missing child view is reported by its id.
    int id;
    missingId: {
      id = R.id.genderText;
      TextView genderText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (genderText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ViewGenderItemBinding((LinearLayout) rootView, genderText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
