/*
 * Binds the dialog_fragment_team_picker layout, rooted in a FrameLayout, to fields for a
 * ViewFlipper, a RecyclerView and several VCFTextView titles and descriptions. inflate builds the
 * tree and hands it to bind. bind takes the container directly from the root, then resolves the
 * other eight children by id, throwing with the first missing id's resource name. Once
 * constructed, every public field is non-null and the binding holds no state beyond these
 * references.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class DialogFragmentTeamPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView; bind sets it by casting the root instead of searching for it.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final VCFTextView description;

  @NonNull
  public final VCFTextView errorDescription;

  @NonNull
  public final VCFTextView errorTitle;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final VCFTextView networkDescription;

  @NonNull
  public final VCFTextView networkTitle;

  @NonNull
  public final RecyclerView teamsList;

  @NonNull
  public final VCFTextView title;

  private DialogFragmentTeamPickerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull VCFTextView description,
      @NonNull VCFTextView errorDescription, @NonNull VCFTextView errorTitle,
      @NonNull ViewFlipper flipper, @NonNull VCFTextView networkDescription,
      @NonNull VCFTextView networkTitle, @NonNull RecyclerView teamsList,
      @NonNull VCFTextView title) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.errorDescription = errorDescription;
    this.errorTitle = errorTitle;
    this.flipper = flipper;
    this.networkDescription = networkDescription;
    this.networkTitle = networkTitle;
    this.teamsList = teamsList;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentTeamPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentTeamPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout parameters; passing true here would make inflate return the
    // parent, so attachment is done afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fragment_team_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentTeamPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Comes first and needs no id: a root that is not a FrameLayout throws ClassCastException
      // here, before any child lookup runs.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.description;
      VCFTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.errorDescription;
      VCFTextView errorDescription = ViewBindings.findChildViewById(rootView, id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      VCFTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      // With the flipper missing but the earlier text views present, the break leaves id at
      // R.id.flipper.
      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.networkDescription;
      VCFTextView networkDescription = ViewBindings.findChildViewById(rootView, id);
      if (networkDescription == null) {
        break missingId;
      }

      id = R.id.networkTitle;
      VCFTextView networkTitle = ViewBindings.findChildViewById(rootView, id);
      if (networkTitle == null) {
        break missingId;
      }

      // Typed as RecyclerView; a view with this id of another type fails with ClassCastException,
      // not the missing-view error.
      id = R.id.teamsList;
      RecyclerView teamsList = ViewBindings.findChildViewById(rootView, id);
      if (teamsList == null) {
        break missingId;
      }

      id = R.id.title;
      VCFTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and container are the same object, cast twice.
      return new DialogFragmentTeamPickerBinding((FrameLayout) rootView, container, description,
          errorDescription, errorTitle, flipper, networkDescription, networkTitle, teamsList, title
          );
    }
    // Every break follows an assignment to id, so the message names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
