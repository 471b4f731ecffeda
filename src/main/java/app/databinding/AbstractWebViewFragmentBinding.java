/*
 * Abstract binding base for the web view fragment: a frame container, the web view, the included
 * loading binding and a mutable error root. The loading child is registered here, while
 * WebViewFragmentBinding registers the network error child and fills errorLayout.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractWebViewFragmentBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final AbstractLoadingBinding loadingLayout;
    @NonNull
    public final WebView webView;
    /** The root of the included error layout (set by the concrete binding). */
    public View errorLayout;

    protected AbstractWebViewFragmentBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             FrameLayout frameContainer,
                             AbstractLoadingBinding loadingLayout,
                             WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.loadingLayout = loadingLayout;
        // Registers the loading binding as a child so its rebind requests are routed through this
        // binding; it must follow the field assignment above.
        setContainedBinding(this.loadingLayout);
        this.webView = webView;
    }

}
