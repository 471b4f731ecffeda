/*
 * Binds the web view fragment layout: a root RelativeLayout, a FrameLayout, the web view, and two
 * included layouts for loading and network error. The constructor maps five slots, passes the
 * frame, loading binding and web view to the abstract base, keeps the root and the network error
 * binding itself, and publishes the error layout's root through errorLayout. Execution, pending
 * checks and invalidation fan out to both included bindings after this binding's own flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cr.legend.base.framework.ContainerIds;
import cr.legend.base.framework.LayoutIds;

public class WebViewFragmentBinding extends AbstractWebViewFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 root, 1 frame container, 2 loading include, 3 network error include, 4 web
        // view.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The first argument names the parent slot: the loading layout is included inside the root
        // (slot 0) and lands in slot 2.
        sIncludes.setIncludes(0, new String[] {"common_loading"},
                new int[] {2},
                new int[] {LayoutIds.common_loading});
        // The network error layout is included inside the frame container (slot 1) and lands in
        // slot 3.
        sIncludes.setIncludes(1, new String[] {"common_network_error"},
                new int[] {3},
                new int[] {LayoutIds.common_network_error});
        sViewsWithIds = new SparseIntArray();
        // The web view is found by id rather than by a binding tag.
        sViewsWithIds.put(ContainerIds.web_view, 4);
    }

    @androidx.annotation.NonNull
    private final RelativeLayout container;
    @androidx.annotation.NonNull
    private final AbstractNetworkErrorBinding networkErrorBinding;

    private long mDirtyFlags = -1L;

    public WebViewFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WebViewFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor registers the loading binding as a child, so only the network error
        // binding is registered below.
        super(bindingComponent, root, 1
            , (FrameLayout) bindings[1]
            , (AbstractLoadingBinding) bindings[2]
            , (WebView) bindings[4]
            );
        // Both the frame and the root carried binding tags, so both are cleared.
        this.frameContainer.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.networkErrorBinding = (AbstractNetworkErrorBinding) bindings[3];
        setContainedBinding(this.networkErrorBinding);
        // Assigned only after the child binding is read, because errorLayout is that binding's
        // root view.
        this.errorLayout = this.networkErrorBinding.getRoot();
        setRootTag(root);
        // Must stay last, because it invalidates both children, which must already be assigned.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the lock before the children run, so an invalidation during the pass
            // is kept.
            mDirtyFlags = 0;
        }
        // Children run in order: loading first, then network error.
        ViewDataBinding.executeBindingsOn(loadingLayout);
        ViewDataBinding.executeBindingsOn(networkErrorBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true at the first dirty binding, checking this one, then loading, then network
        // error.
        if(loadingLayout.hasPendingBindings()) {
            return true;
        }
        if(networkErrorBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // hasPendingBindings compares only against zero, so any non-zero value marks the
            // binding dirty.
            mDirtyFlags = 2;
        }
        // Both children are invalidated before the rebind request, so the scheduled pass finds
        // them dirty too.
        loadingLayout.invalidateAll();
        networkErrorBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // These layouts declare no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }
}
