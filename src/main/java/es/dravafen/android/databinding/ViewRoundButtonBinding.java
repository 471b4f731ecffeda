/*
 * Binds the round button's container, image, progress bar and VCFTextView label, all found inside
 * a parent the layout was added into. inflate requires a parent, adds the layout's views to it and
 * binds that parent. bind alone can be used on a view that already holds these children. A missing
 * child stops binding with a NullPointerException that names it.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;
import es.dravafen.android.utils.views.VCFTextView;

import androidx.viewbinding.ViewBindings;

public final class ViewRoundButtonBinding {
    /**
     * After inflate this is the caller's parent, since the layout's views are added straight into
     * it.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout elementsContainer;

    @NonNull
    public final ImageView roundButtonImage;

    @NonNull
    public final ProgressBar roundButtonProgressBar;

    @NonNull
    public final VCFTextView roundButtonText;

    private ViewRoundButtonBinding(@NonNull View rootView, @NonNull FrameLayout elementsContainer,
        @NonNull ImageView roundButtonImage,
        @NonNull ProgressBar roundButtonProgressBar,
        @NonNull VCFTextView roundButtonText) {
        this.rootView = rootView;
        this.elementsContainer = elementsContainer;
        this.roundButtonImage = roundButtonImage;
        this.roundButtonProgressBar = roundButtonProgressBar;
        this.roundButtonText = roundButtonText;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * There is no detached form: parent must be non-null and receives the views, and the returned
     * binding's root is that same parent.
     */
    @NonNull
    public static ViewRoundButtonBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument overload attaches to a non-null root, so the views become children of
        // parent before bind searches it.
        inflater.inflate(R.layout.view_round_button, parent);
        return ViewRoundButtonBinding.bind(parent);
    }

    @NonNull
    public static ViewRoundButtonBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup; a break leaves it on the missing one.
        int id;
        missingId: {
            id = R.id.elementsContainer;
            FrameLayout elementsContainer = ViewBindings.findChildViewById(rootView, R.id.elementsContainer);
            if (elementsContainer == null) {
                break missingId;
            }

            id = R.id.roundButtonImage;
            ImageView roundButtonImage = ViewBindings.findChildViewById(rootView, R.id.roundButtonImage);
            if (roundButtonImage == null) {
                break missingId;
            }

            id = R.id.roundButtonProgressBar;
            ProgressBar roundButtonProgressBar = ViewBindings.findChildViewById(rootView, R.id.roundButtonProgressBar);
            if (roundButtonProgressBar == null) {
                break missingId;
            }

            id = R.id.roundButtonText;
            VCFTextView roundButtonText = ViewBindings.findChildViewById(rootView, R.id.roundButtonText);
            if (roundButtonText == null) {
                break missingId;
            }

            // Reached only after all four lookups succeeded.
            return new ViewRoundButtonBinding(rootView, elementsContainer, roundButtonImage,
                roundButtonProgressBar, roundButtonText);
        }
        // Example: a parent containing elementsContainer and roundButtonImage but no
        // roundButtonProgressBar breaks on the third lookup, so the message names
        // roundButtonProgressBar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
