/*
 * Wraps the poll item layout. Its single bound view is its own FrameLayout root, so the same
 * object is exposed both by getRoot and as pollViewContainer.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.dravafen.android.R;

public final class ViewPollItemBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout pollViewContainer;

    private ViewPollItemBinding(@NonNull FrameLayout rootView,
        @NonNull FrameLayout pollViewContainer) {
        this.rootView = rootView;
        this.pollViewContainer = pollViewContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so the root gets no layout params from a parent.
     */
    @NonNull
    public static ViewPollItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPollItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the returned view is the layout's root rather than
        // parent. Attaching is done by addView below, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.view_poll_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPollItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done because the root itself fills this role. A root that is not a
        // FrameLayout fails here with ClassCastException.
        FrameLayout pollViewContainer = (FrameLayout) rootView;

        return new ViewPollItemBinding((FrameLayout) rootView, pollViewContainer);
    }
}
