/*
 * Binds a row layout whose ConstraintLayout root holds an icon ImageView and a name TextView. Each
 * inflate overload builds a fresh root and passes it to bind. bind finds the icon and then the
 * name by ID and returns the holder, or throws a NullPointerException naming the missing resource.
 * bind can also wrap a row view that is already inflated.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewChromecastChooserItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView vcfCastIcon;

  @NonNull
  public final TextView vcfCastName;

  private ViewChromecastChooserItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView vcfCastIcon, @NonNull TextView vcfCastName) {
    this.rootView = rootView;
    this.vcfCastIcon = vcfCastIcon;
    this.vcfCastName = vcfCastName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChromecastChooserItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form has no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChromecastChooserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params. When
    // attachToParent is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.view_chromecast_chooser_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChromecastChooserItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.vcf_cast_icon;
      ImageView vcfCastIcon = ViewBindings.findChildViewById(rootView, id);
      if (vcfCastIcon == null) {
        break missingId;
      }

      id = R.id.vcf_cast_name;
      TextView vcfCastName = ViewBindings.findChildViewById(rootView, id);
      if (vcfCastName == null) {
        break missingId;
      }

      return new ViewChromecastChooserItemBinding((ConstraintLayout) rootView, vcfCastIcon,
          vcfCastName);
    }
    // Example: a row that lacks vcf_cast_name passes the icon lookup, then the break happens while
    // id is R.id.vcf_cast_name, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
