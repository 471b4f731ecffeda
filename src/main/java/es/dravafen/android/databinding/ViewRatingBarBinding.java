/*
 * Wraps the rating bar layout, whose root is itself a RatingBar with no bound children, so the
 * binding only holds and returns that root.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewRatingBarBinding {
    @NonNull
    private final RatingBar rootView;

    private ViewRatingBarBinding(@NonNull RatingBar rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public RatingBar getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRatingBarBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so root is the RatingBar itself. Attaching, if requested, is done
        // by addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.view_rating_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRatingBarBinding bind(@NonNull View rootView) {
        // The explicit check gives a NullPointerException with message "rootView" before the cast
        // is attempted.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other view type fails here with ClassCastException.
        return new ViewRatingBarBinding((RatingBar) rootView);
    }
}
