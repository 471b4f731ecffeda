/*
 * Fills a caller-supplied container with the tab layout and binds to that container itself, so the
 * binding's root is the parent passed in rather than a newly inflated view. inflate adds the
 * layout's views to parent and then searches all of parent for the indicator and the tabs
 * container. bind can also be called directly on any view that already holds both ids.
 */
package es.dravafen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import es.dravafen.android.R;

import androidx.viewbinding.ViewBindings;

public final class ViewVcfTabLayoutBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View tabIndicator;

    @NonNull
    public final ConstraintLayout tabsContainer;

    private ViewVcfTabLayoutBinding(
            @NonNull View rootView,
            @NonNull View tabIndicator,
            @NonNull ConstraintLayout tabsContainer) {
        this.rootView = rootView;
        this.tabIndicator = tabIndicator;
        this.tabsContainer = tabsContainer;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewVcfTabLayoutBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails fast with the parameter name, because the inflated views go straight into parent
        // and parent then becomes the binding root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this two-argument inflate attaches the inflated views to parent.
        // Its return value is not kept because the binding is built on parent.
        inflater.inflate(R.layout.view_vcf_tab_layout, parent);
        return bind(parent);
    }

    @NonNull
    public static ViewVcfTabLayoutBinding bind(@NonNull View rootView) {
        final View tabIndicator = ViewBindings.findChildViewById(rootView, R.id.tabIndicator);
        if (tabIndicator == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.tabIndicator);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        final ConstraintLayout tabsContainer =
                (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.tabsContainer);
        if (tabsContainer == null) {
            final String missingId =
                    rootView.getResources().getResourceName(R.id.tabsContainer);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }
        // No cast is needed because the root is typed as View, so any container works as long as
        // both ids are found beneath it.
        return new ViewVcfTabLayoutBinding(rootView, tabIndicator, tabsContainer);
    }
}
