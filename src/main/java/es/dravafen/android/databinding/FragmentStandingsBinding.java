/*
 * Binds the fragment_standings layout. inflate creates the tree from that resource and passes its
 * root to bind, which finds five required children by ID and hands them, with the root, to the
 * private constructor. The root is cast to CoordinatorLayout only in the final return. A root of
 * another type therefore throws ClassCastException only after all five lookups succeed.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentStandingsBinding {
  /**
   * Private, and the only field holding the root. getRoot is the sole way to reach it.
   */
  private final CoordinatorLayout rootView;

  public final ViewFlipper flipper;

  public final TextView headerLabel;

  public final RecyclerView recyclerView;

  public final ConstraintLayout sponsorContainer;

  public final ImageView sponsorImage;

  private FragmentStandingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ViewFlipper flipper, @NonNull TextView headerLabel,
      @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout sponsorContainer,
      @NonNull ImageView sponsorImage) {
    this.rootView = rootView;
    this.flipper = flipper;
    this.headerLabel = headerLabel;
    this.recyclerView = recyclerView;
    this.sponsorContainer = sponsorContainer;
    this.sponsorImage = sponsorImage;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStandingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false, so the returned root is the layout's own view. The parent only
   * shapes its LayoutParams, and a true attachToParent requires a non-null parent.
   */
  @NonNull
  public static FragmentStandingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_standings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStandingsBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its ID.
    int id;
    // id is set just before each lookup, so a break reports the view being sought. With flipper
    // found and headerLabel missing, the message names headerLabel and the last three lookups
    // never run.
    missingId: {
      id = R.id.flipper;
      ViewFlipper flipper = (ViewFlipper) ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sponsorContainer;
      ConstraintLayout sponsorContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sponsorContainer == null) {
        break missingId;
      }

      id = R.id.sponsorImage;
      ImageView sponsorImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sponsorImage == null) {
        break missingId;
      }

      // First and only cast of the root, after all five lookups.
      return new FragmentStandingsBinding((CoordinatorLayout) rootView, flipper, headerLabel,
          recyclerView, sponsorContainer, sponsorImage);
    }
    // Yields e.g. "es.dravafen.android:id/recyclerView" for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break. The resource name of the failing ID is appended to the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
