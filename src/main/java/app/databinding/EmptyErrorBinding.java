/*
 * Binds the empty-state error layout: a root LinearLayout with an icon, a text container, a title,
 * a subtitle and a reload text, all located once at construction and handed to the base class.
 * With no variables or observables, the dirty flag only records whether the first pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cr.legend.base.framework.ContainerIds;

import pt.thingpink.viewsminimal.TPFontableTextView;

public class EmptyErrorBinding extends AbstractEmptyErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; these ids fill slots 1 to 5 of the six-entry array that mapBindings
        // returns.
        sViewsWithIds.put(ContainerIds.error_icon, 1);
        sViewsWithIds.put(ContainerIds.empty_error_text_container, 2);
        sViewsWithIds.put(ContainerIds.error_subtitle, 3);
        sViewsWithIds.put(ContainerIds.error_title, 4);
        sViewsWithIds.put(ContainerIds.reload, 5);
    }

    private long mDirtyFlags = -1L;

    public EmptyErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument, 6, must cover the highest slot used above plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private EmptyErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slots 4, 0, 2, 1, 5, 3 in its parameter order; each cast fails fast if
        // the layout puts a different view type behind an id.
        super(bindingComponent, root, 0
            , (TPFontableTextView) bindings[4]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[1]
            , (TPFontableTextView) bindings[5]
            , (TPFontableTextView) bindings[3]
            );
        // Only the root had a binding tag to clear; the other views were found by id.
        this.container.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass, which here only clears the flag.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so a pass only resets the flag.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work only until the next pass has run.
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
        // Schedules a pass instead of running one inline.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // These layouts declare no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never request a rebind because nothing is observed.
        return false;
    }
}
