/*
 * Binds the web view screen. Two static tables tell mapBindings where the views go: root slot 0
 * includes the toolbar layout into slot 1, and the view with the fragmentContainer id lands in
 * slot 2. The constructor passes both to WebViewBinding, which registers the toolbar binding as a
 * child. From then on each invalidation, pending check and rebind is forwarded to that child, so
 * the toolbar follows this binding's lifecycle.
 */
package app.databinding;

import android.view.View;
import android.util.SparseIntArray;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cr.legend.base.framework.ContainerIds;
import cr.legend.base.framework.LayoutIds;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_webview.xml: the toolbar (common_toolbar) above the fragment container.
 */
public class ActivityWebviewBinding extends WebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    static {
        // Three slots: 0 for the root LinearLayout, 1 for the included toolbar binding, 2 for the
        // fragment container.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // For the view at index 0, the root, include common_toolbar, inflated from
        // LayoutIds.common_toolbar, and store its binding in slot 1.
        sIncludes.setIncludes(0, new String[] {"common_toolbar"}, new int[] {1}, new int[] {LayoutIds.common_toolbar});
    }
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the container's id to slot 2, which is why bindings[2] can be cast to FrameLayout.
        sViewsWithIds.put(ContainerIds.fragmentContainer, 2);
    }

    private long mDirtyFlags = -1L;

    public ActivityWebviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ActivityWebviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AbstractToolbarBinding) bindings[1]
            , (FrameLayout) bindings[2]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The toolbar's bindings run right after this flag is cleared, so its views update in the
        // same pass.
        ViewDataBinding.executeBindingsOn(toolbarLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar counts as pending work of this binding.
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Marks the child dirty before scheduling, so the rebind requested next also refreshes the
        // toolbar.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
