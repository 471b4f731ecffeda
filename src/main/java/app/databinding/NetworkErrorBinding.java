/*
 * Binds the network error layout: a root LinearLayout with an icon, a text container, a title, a
 * subtitle and a reload text. All six views are located once at construction and handed to
 * AbstractNetworkErrorBinding in its fixed parameter order, and the dirty flag only records
 * whether a pass is still due.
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

public class NetworkErrorBinding extends AbstractNetworkErrorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root; these five ids fill slots 1 to 5 of the six-entry array mapped
        // below.
        sViewsWithIds.put(ContainerIds.error_icon, 1);
        sViewsWithIds.put(ContainerIds.network_error_text_container, 2);
        sViewsWithIds.put(ContainerIds.error_subtitle, 3);
        sViewsWithIds.put(ContainerIds.error_title, 4);
        sViewsWithIds.put(ContainerIds.reload, 5);
    }

    private long mDirtyFlags = -1L;

    public NetworkErrorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NetworkErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in as title 4, icon 1, text container 0, button container 2, reload 5, subtitle
        // 3; the root is therefore exposed as textContainer and the network_error_text_container
        // view as buttonContainer.
        super(bindingComponent, root, 0
            , (TPFontableTextView) bindings[4]
            , (ImageView) bindings[1]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (TPFontableTextView) bindings[5]
            , (TPFontableTextView) bindings[3]
            );
        // textContainer holds the root here, so this clears the root's binding tag.
        this.textContainer.setTag(null);
        setRootTag(root);
        // Raises the flag and schedules the first pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag because there is nothing to bind.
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
        // Schedules executeBindings rather than running it now.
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
