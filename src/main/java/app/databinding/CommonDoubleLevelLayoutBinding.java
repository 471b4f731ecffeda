/*
 * Binds a layout that carries no variables and exposes no child views, so all the binding tracks
 * is whether a rebind is due. The private constructor raises the dirty flag through invalidateAll,
 * and executeBindings clears it. hasPendingBindings tells the runtime whether that has happened
 * yet, and no outside input can raise the flag again apart from invalidateAll.
 */
package app.databinding;

import android.view.View;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of common_double_level_layout.xml; the layout has no views the code binds.
 */
public class CommonDoubleLevelLayoutBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * -1 marks the binding dirty from creation, before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public CommonDoubleLevelLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Only the root occupies the mapped array, hence the size of 1 with no include or id
        // tables.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private CommonDoubleLevelLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // The root's layout tag is removed so setRootTag can attach this binding to the view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The flag is a long, and Java does not promise atomic writes of a long, so every read
            // and write takes the instance lock.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given 0 observed fields, so no field change is ever reported as
        // handled.
        return false;
    }
}
