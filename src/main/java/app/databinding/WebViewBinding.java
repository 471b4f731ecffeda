package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base type of the web view activity's binding: its toolbar and the container of the web fragment.
 */
public abstract class WebViewBinding extends ViewDataBinding {

    @NonNull
    public final AbstractToolbarBinding toolbarLayout;
    @NonNull
    public final FrameLayout fragmentContainer;

    protected WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             AbstractToolbarBinding toolbarLayout, FrameLayout fragmentContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarLayout = toolbarLayout;
        setContainedBinding(this.toolbarLayout);
        this.fragmentContainer = fragmentContainer;
    }
}
