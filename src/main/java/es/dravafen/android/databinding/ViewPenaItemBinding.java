/*
 * Binds a LinearLayout row with one required TextView, clubName. inflate creates the row and hands
 * it to bind, which looks the text view up among the root's children. A missing view causes a
 * NullPointerException naming its ID; otherwise the binding holds the root and the text view.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewPenaItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clubName;

  private ViewPenaItemBinding(@NonNull LinearLayout rootView, @NonNull TextView clubName) {
    this.rootView = rootView;
    this.clubName = clubName;
  }

  @NonNull
  public View getRoot() {
    return getTypedRoot();
  }

  @NonNull
  public static ViewPenaItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labelled block has one exit: a missing clubName breaks out while id
    // still holds R.id.clubName for the message.
    missingId: {
      id = R.id.clubName;
      TextView clubName = ViewBindings.findChildViewById(rootView, id);
      if (clubName == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a LinearLayout.
      return new ViewPenaItemBinding((LinearLayout) rootView, clubName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewPenaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPenaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_pena_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public LinearLayout getTypedRoot() {
    return rootView;
  }
}
