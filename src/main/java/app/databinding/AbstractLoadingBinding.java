/*
 * Abstract binding base holding a loading indicator and its enclosing linear layout, both non-null
 * once LoadingBinding has found and passed them in.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractLoadingBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout container;

    /**
     * LoadingBinding passes the progress bar before the container, the reverse of their slot
     * numbers 1 and 0.
     */
    protected AbstractLoadingBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             ProgressBar progressBar,
                             LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.container = container;
    }

}
