/*
 * Binds the header layout: a root RelativeLayout holding title and subtitle text views found by
 * id. The views are located once at construction and passed to the base class, and the dirty flag
 * only records whether a pass is still due.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cr.legend.base.framework.ContainerIds;

import pt.thingpink.viewsminimal.TPFontableTextView;

public class HeaderBinding extends AbstractHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; title and subtitle take slots 1 and 2, which is why three slots are
        // mapped below.
        sViewsWithIds.put(ContainerIds.header_title, 1);
        sViewsWithIds.put(ContainerIds.header_subtitle, 2);
    }

    private long mDirtyFlags = -1L;

    public HeaderBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes title (1), container (0), subtitle (2) to match the base constructor's order.
        super(bindingComponent, root, 0
            , (TPFontableTextView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TPFontableTextView) bindings[2]
            );
        // Clears the root's binding tag; the text views were found by id and carry none.
        this.container.setTag(null);
        setRootTag(root);
        // Raises the flag and schedules the first pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only resets the flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between an invalidation and the next pass.
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Asks the library to run executeBindings later rather than now.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // These layouts declare no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this is never a reason to rebind.
        return false;
    }
}
