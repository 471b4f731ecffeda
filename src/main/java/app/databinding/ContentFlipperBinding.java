/*
 * Binds a layout whose root is a ViewFlipper holding four included state layouts (loading, network
 * error, generic error, no-data error) and a ViewStub for the real content. The constructor maps
 * the inflated views into six slots, hands the flipper and stub to the abstract base, and
 * registers each included binding as a child. One dirty flag tracks this binding itself;
 * executeBindings, hasPendingBindings and invalidateAll fan out to the four children, and
 * executeBindings also reaches the stub's binding once the stub has been inflated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import cr.legend.base.framework.ContainerIds;

public class ContentFlipperBinding extends AbstractContentFlipperBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the flipper root, 1 to 4 the included layouts, 5 the content stub.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // All four includes sit inside the view in slot 0, and names, slots and layout ids are
        // matched by position, so common_generic_error lands in slot 3 and
        // common_generic_no_data_error in slot 4.
        sIncludes.setIncludes(0, new String[] {"common_loading", "common_network_error", "common_generic_error", "common_generic_no_data_error"},
                new int[] {1, 2, 3, 4},
                new int[] {cr.legend.base.framework.LayoutIds.common_loading,
                        cr.legend.base.framework.LayoutIds.common_network_error,
                        cr.legend.base.framework.LayoutIds.common_generic_error,
                        cr.legend.base.framework.LayoutIds.common_generic_no_data_error});
        sViewsWithIds = new SparseIntArray();
        // The stub is found by its view id rather than by a binding tag and goes to slot 5.
        sViewsWithIds.put(ContainerIds.content_stub, 5);
    }

    @androidx.annotation.NonNull
    private final AbstractLoadingBinding loadingBinding;
    @androidx.annotation.NonNull
    private final AbstractNetworkErrorBinding networkErrorBinding;
    @androidx.annotation.NonNull
    private final NoDataErrorBinding noDataErrorBinding;
    @androidx.annotation.NonNull
    private final AbstractEmptyErrorBinding emptyErrorBinding;

    /**
     * Starts non-zero so the binding reads as dirty until executeBindings first clears it; any
     * non-zero value means a pass is pending.
     */
    private long mDirtyFlags = -1L;

    public ContentFlipperBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array indexed by the slots
        // above; the private constructor then casts each slot, so a layout with a different view
        // type fails here with a ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ContentFlipperBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , new ViewStubProxy((ViewStub) bindings[5])
            , (ViewFlipper) bindings[0]
            );
        // Tells the proxy its owner, so the binding created when the stub inflates is attached to
        // this one.
        this.contentStub.setContainingBinding(this);
        // Clears the tag that mapBindings used to find the flipper.
        this.flipper.setTag(null);
        this.loadingBinding = (AbstractLoadingBinding) bindings[1];
        // Each child is registered right after it is read so its rebind requests are forwarded to
        // this binding.
        setContainedBinding(this.loadingBinding);
        this.networkErrorBinding = (AbstractNetworkErrorBinding) bindings[2];
        setContainedBinding(this.networkErrorBinding);
        this.noDataErrorBinding = (NoDataErrorBinding) bindings[3];
        setContainedBinding(this.noDataErrorBinding);
        this.emptyErrorBinding = (AbstractEmptyErrorBinding) bindings[4];
        setContainedBinding(this.emptyErrorBinding);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Must stay last: it touches all four children, so every field has to be assigned first.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag under the lock before the children run means an invalidation
            // arriving mid-pass raises it again instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs each child's pending pass now, in the order loading, network error, generic error,
        // no-data error.
        ViewDataBinding.executeBindingsOn(loadingBinding);
        ViewDataBinding.executeBindingsOn(networkErrorBinding);
        ViewDataBinding.executeBindingsOn(noDataErrorBinding);
        ViewDataBinding.executeBindingsOn(emptyErrorBinding);
        // the stub only has a binding once it has been inflated
        if(contentStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(contentStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding first, then the four children in order, returning true at the
            // first dirty one.
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        if(loadingBinding.hasPendingBindings()) {
            return true;
        }
        if(networkErrorBinding.hasPendingBindings()) {
            return true;
        }
        if(noDataErrorBinding.hasPendingBindings()) {
            return true;
        }
        if(emptyErrorBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only this binding's own flag is guarded by the lock; the children are invalidated
            // outside it.
            mDirtyFlags = 1;
        }
        this.loadingBinding.invalidateAll();
        this.networkErrorBinding.invalidateAll();
        this.noDataErrorBinding.invalidateAll();
        this.emptyErrorBinding.invalidateAll();
        // Schedules executeBindings instead of running it inline.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // These layouts declare no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }
}
