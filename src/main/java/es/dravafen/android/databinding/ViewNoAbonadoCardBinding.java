/*
 * Binds a card whose views are inflated straight into a parent the caller supplies. The only
 * inflate method requires that parent, lets the inflater attach the views to it, and then calls
 * bind on the parent, which becomes the binding's root. bind resolves eleven children in a fixed
 * order: two VCFTextView buttons, two texts, two images, three guidelines, a content container and
 * a loading frame. It throws on the first one absent. The class has no typed root and no inflate
 * without a parent.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewNoAbonadoCardBinding {
  /**
   * Typed only as View, because the root is whatever view was passed to bind, usually the parent
   * the card was inflated into.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final VCFTextView addAbonadoCardButton;

  @NonNull
  public final VCFTextView becomeMemberButton;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView exclusiveMessage;

  @NonNull
  public final TextView exclusiveTitle;

  @NonNull
  public final ImageView hiddenFields;

  @NonNull
  public final ImageView imageContainer;

  @NonNull
  public final Guideline imageGuidelineEnd;

  @NonNull
  public final Guideline imageGuidelineStart;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final Guideline topGuidelineFront;

  private ViewNoAbonadoCardBinding(@NonNull View rootView,
      @NonNull VCFTextView addAbonadoCardButton, @NonNull VCFTextView becomeMemberButton,
      @NonNull ConstraintLayout contentContainer, @NonNull TextView exclusiveMessage,
      @NonNull TextView exclusiveTitle, @NonNull ImageView hiddenFields,
      @NonNull ImageView imageContainer, @NonNull Guideline imageGuidelineEnd,
      @NonNull Guideline imageGuidelineStart, @NonNull FrameLayout loadingView,
      @NonNull Guideline topGuidelineFront) {
    this.rootView = rootView;
    this.addAbonadoCardButton = addAbonadoCardButton;
    this.becomeMemberButton = becomeMemberButton;
    this.contentContainer = contentContainer;
    this.exclusiveMessage = exclusiveMessage;
    this.exclusiveTitle = exclusiveTitle;
    this.hiddenFields = hiddenFields;
    this.imageContainer = imageContainer;
    this.imageGuidelineEnd = imageGuidelineEnd;
    this.imageGuidelineStart = imageGuidelineStart;
    this.loadingView = loadingView;
    this.topGuidelineFront = topGuidelineFront;
  }

  @NonNull
  public View getRoot() {
    // Returns the parent passed to inflate, or the view passed to bind, rather than a view created
    // from the card layout.
    return rootView;
  }

  @NonNull
  public static ViewNoAbonadoCardBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left at the first failed lookup, and id was set just before that
    // lookup, so the code after the block reports exactly that ID. If several views are missing,
    // only the earliest in this sequence is named.
    missingId: {
      id = R.id.addAbonadoCardButton;
      VCFTextView addAbonadoCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addAbonadoCardButton == null) {
        break missingId;
      }

      id = R.id.becomeMemberButton;
      VCFTextView becomeMemberButton = ViewBindings.findChildViewById(rootView, id);
      if (becomeMemberButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.exclusiveMessage;
      TextView exclusiveMessage = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveMessage == null) {
        break missingId;
      }

      id = R.id.exclusiveTitle;
      TextView exclusiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (exclusiveTitle == null) {
        break missingId;
      }

      id = R.id.hiddenFields;
      ImageView hiddenFields = ViewBindings.findChildViewById(rootView, id);
      if (hiddenFields == null) {
        break missingId;
      }

      id = R.id.imageContainer;
      ImageView imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageGuidelineEnd;
      Guideline imageGuidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (imageGuidelineEnd == null) {
        break missingId;
      }

      id = R.id.imageGuidelineStart;
      Guideline imageGuidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (imageGuidelineStart == null) {
        break missingId;
      }

      id = R.id.loadingView;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.topGuidelineFront;
      Guideline topGuidelineFront = ViewBindings.findChildViewById(rootView, id);
      if (topGuidelineFront == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. rootView is stored without a cast, so any
      // View is accepted as root.
      return new ViewNoAbonadoCardBinding(rootView, addAbonadoCardButton, becomeMemberButton,
          contentContainer, exclusiveMessage, exclusiveTitle, hiddenFields, imageContainer,
          imageGuidelineEnd, imageGuidelineStart, loadingView, topGuidelineFront);
    }
    // getResourceName turns the int ID into its full resource name, for instance one ending in
    // id/loadingView when the loading frame is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewNoAbonadoCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the views are attached to it and it is what gets bound. A null
    // parent fails at once with a NullPointerException whose message is "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so no addView follows. bind
    // then searches parent's children for the eleven IDs.
    inflater.inflate(R.layout.view_no_abonado_card, parent);
    return bind(parent);
  }
}
