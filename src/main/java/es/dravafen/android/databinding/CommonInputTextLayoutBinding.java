/*
 * Binds the common_input_text_layout layout, whose root is a TextInputLayout, to a holder with
 * typed references. inflate builds the tree and passes the root to bind. bind finds the one edit
 * field by id, reuses the root as the layout field, and throws NullPointerException naming the id
 * if the field is missing.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class CommonInputTextLayoutBinding {
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText textInputEditText;

  /**
   * The root cast to TextInputLayout, the same object as rootView and getRoot.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  private CommonInputTextLayoutBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText textInputEditText, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.textInputEditText = textInputEditText;
    this.textInputLayout = textInputLayout;
  }

  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the TextInputLayout root as the return value, which bind then casts. A given
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.common_input_text_layout, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonInputTextLayoutBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The only lookup, so when it fails id always holds R.id.textInputEditText.
      id = R.id.textInputEditText;
      TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      // The root is cast only after the edit field is found, so a missing field is reported before
      // a root of another type throws ClassCastException.
      TextInputLayout textInputLayout = (TextInputLayout) rootView;

      return new CommonInputTextLayoutBinding((TextInputLayout) rootView, textInputEditText,
          textInputLayout);
    }
    // Example: without the edit field, the message ends with a name of the form
    // package:id/textInputEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
