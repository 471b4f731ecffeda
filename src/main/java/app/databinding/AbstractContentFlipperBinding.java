/*
 * Abstract binding base that holds a view flipper and a proxy for its lazily inflated content
 * stub, both non-null once constructed; the concrete subclass finds the views and passes them in.
 */
package app.databinding;

import android.view.View;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class AbstractContentFlipperBinding extends ViewDataBinding {

    /**
     * The proxy's binding stays null until the stub is inflated, which ContentFlipperBinding
     * checks before running it.
     */
    @NonNull
    public final ViewStubProxy contentStub;
    @NonNull
    public final ViewFlipper flipper;

    protected AbstractContentFlipperBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             ViewStubProxy contentStub,
                             ViewFlipper flipper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentStub = contentStub;
        this.flipper = flipper;
    }

}
