/*
 * Wraps one inflated snackbar layout and hands out its two text views. Callers get a binding
 * either from inflate, which builds the view tree, or from bind, which takes a tree that already
 * exists; both paths end in bind's id lookups. Every public field is final and is set once by the
 * private constructor, so a returned binding always holds non-null views.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewVcfSnackbarBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView snackbarAction;

    @NonNull
    public final TextView snackbarText;

    private ViewVcfSnackbarBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView snackbarAction,
            @NonNull TextView snackbarText) {
        this.rootView = rootView;
        this.snackbarAction = snackbarAction;
        this.snackbarText = snackbarText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVcfSnackbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewVcfSnackbarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Giving the inflater the parent with attachToRoot false lets it size the root from the
        // parent's layout parameters without adding it. When attachToParent is true the parent
        // must be non-null, because addView is then called on it.
        final View root = inflater.inflate(R.layout.view_vcf_snackbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up snackbarAction and then snackbarText under rootView and throws NullPointerException
     * for the first one missing, with its name from getResourceName in package:type/entry form.
     * rootView must be a ConstraintLayout, or the cast at the end throws ClassCastException.
     */
    @NonNull
    public static ViewVcfSnackbarBinding bind(@NonNull View rootView) {
        final TextView snackbarAction =
                (TextView) ViewBindings.findChildViewById(rootView, R.id.snackbarAction);
        if (snackbarAction == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.snackbarAction);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final TextView snackbarText =
                (TextView) ViewBindings.findChildViewById(rootView, R.id.snackbarText);
        if (snackbarText == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.snackbarText);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        return new ViewVcfSnackbarBinding((ConstraintLayout) rootView, snackbarAction, snackbarText);
    }
}
