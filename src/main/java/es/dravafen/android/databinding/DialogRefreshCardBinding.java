/*
 * Binds the dialog_refresh_card layout to typed fields. inflate builds the view tree and passes
 * its root to bind, which finds the divider, refresh button, support team message and title
 * children and hands them, with the root, to the private constructor. Callers that already hold an
 * inflated view can call bind directly. A missing child ends binding with an exception instead of
 * a partly filled object, so a built binding holds every view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

public final class DialogRefreshCardBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot; bind casts the given root to LinearLayout, so
   * the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final VCFTextView refreshButton;

  @NonNull
  public final TextView supportTeamMessage;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after each child has been checked to be non-null.
   */
  private DialogRefreshCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView divider,
      @NonNull VCFTextView refreshButton, @NonNull TextView supportTeamMessage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.divider = divider;
    this.refreshButton = refreshButton;
    this.supportTeamMessage = supportTeamMessage;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRefreshCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRefreshCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the next step; with attachToParent true the parent must not be null,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.dialog_refresh_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRefreshCardBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each step writes id before its lookup, so a break leaves id naming the child that failed: if
    // divider and refreshButton are found but supportTeamMessage is not, id is
    // R.id.supportTeamMessage when the message is built.
    missingId: {
      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      VCFTextView refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.supportTeamMessage;
      TextView supportTeamMessage = ViewBindings.findChildViewById(rootView, id);
      if (supportTeamMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogRefreshCardBinding((LinearLayout) rootView, divider, refreshButton,
          supportTeamMessage, title);
    }
    // getResourceName turns the numeric id back into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
