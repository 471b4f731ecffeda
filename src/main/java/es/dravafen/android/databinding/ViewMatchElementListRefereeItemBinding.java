/*
 * Binds the referee row layout, a FrameLayout root with one text view for the referees' names.
 * inflate builds the row and optionally attaches it, then delegates to bind. bind resolves the
 * single child or throws with its resource name.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import es.dravafen.android.R;

public final class ViewMatchElementListRefereeItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView refereesNames;

  private ViewMatchElementListRefereeItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView refereesNames) {
    this.rootView = rootView;
    this.refereesNames = refereesNames;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMatchElementListRefereeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root has no layout params from a container until someone adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMatchElementListRefereeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws a NullPointerException on addView below.
    View root = inflater.inflate(R.layout.view_match_element_list_referee_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMatchElementListRefereeItemBinding bind(@NonNull View rootView) {
    // id always holds the last looked-up view, so a missing one can be reported by name.
    int id;
    // With only one lookup, the labeled block still routes a missing view to the shared error path
    // below.
    missingId: {
      id = R.id.refereesNames;
      TextView refereesNames = ViewBindings.findChildViewById(rootView, id);
      if (refereesNames == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this throws ClassCastException after the child was
      // found.
      return new ViewMatchElementListRefereeItemBinding((FrameLayout) rootView, refereesNames);
    }
    // With a single lookup, the reported id can only be refereesNames.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
