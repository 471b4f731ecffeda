package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base type of the generic error layout's binding (common_generic_error), which the content flipper
 * includes.
 */
public abstract class NoDataErrorBinding extends ViewDataBinding {

    protected NoDataErrorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
