/*
 * Abstract binding base holding an overlay's relative layout and its progress bar, both non-null
 * once OverlayBinding has found and passed them in.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractOverlayBinding extends ViewDataBinding {

    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final ProgressBar progressBar;

    /**
     * Container comes first here, matching slot 0, and the progress bar second, matching slot 1.
     */
    protected AbstractOverlayBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             RelativeLayout container,
                             ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.progressBar = progressBar;
    }

}
