/*
 * Holds references into the view tree built from the layout_lock_panel layout: a root
 * ConstraintLayout, a VCFTextView and an ImageView. Both inflate overloads create the root view
 * and pass it to bind, which finds each child by ID and returns the holder. bind can also wrap a
 * view that was inflated elsewhere. The root, cast to ConstraintLayout, is stored twice: as the
 * private root and as lockPanel.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class LayoutLockPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout lockPanel;

  @NonNull
  public final VCFTextView lockText;

  @NonNull
  public final ImageView padlock;

  private LayoutLockPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout lockPanel, @NonNull VCFTextView lockText,
      @NonNull ImageView padlock) {
    this.rootView = rootView;
    this.lockPanel = lockPanel;
    this.lockText = lockText;
    this.padlock = padlock;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLockPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLockPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params for the root
    // without adding it. The add happens in the next step only on request, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_lock_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLockPanelBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    ConstraintLayout lockPanel = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.lockText;
      VCFTextView lockText = ViewBindings.findChildViewById(rootView, id);
      if (lockText == null) {
        break missingId;
      }

      id = R.id.padlock;
      ImageView padlock = ViewBindings.findChildViewById(rootView, id);
      if (padlock == null) {
        break missingId;
      }

      // Reaching this line means both lookups succeeded, so no field of the holder is ever set to
      // null.
      return new LayoutLockPanelBinding((ConstraintLayout) rootView, lockPanel, lockText, padlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
