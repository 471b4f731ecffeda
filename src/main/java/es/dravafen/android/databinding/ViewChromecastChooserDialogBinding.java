/*
 * Binds a dialog layout whose ConstraintLayout root holds a title TextView and a ListView. inflate
 * creates the root and hands it to bind. bind looks up the title and then the list by ID, returns
 * the holder when both exist, and otherwise throws a NullPointerException with the missing
 * resource name. The list is exposed as a plain ListView, and nothing here fills it with rows.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewChromecastChooserDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ListView vcfCastChooserList;

  private ViewChromecastChooserDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView title, @NonNull ListView vcfCastChooserList) {
    this.rootView = rootView;
    this.title = title;
    this.vcfCastChooserList = vcfCastChooserList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChromecastChooserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and gets no container layout params, so the
    // caller adds getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChromecastChooserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching happens next on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_chromecast_chooser_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChromecastChooserDialogBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vcf_cast_chooser_list;
      // If the title is absent, this lookup is never reached and the error names the title
      // instead.
      ListView vcfCastChooserList = ViewBindings.findChildViewById(rootView, id);
      if (vcfCastChooserList == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children are found, so a root of the
      // wrong type still gets past the lookups before it throws ClassCastException.
      return new ViewChromecastChooserDialogBinding((ConstraintLayout) rootView, title,
          vcfCastChooserList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
