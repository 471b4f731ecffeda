/*
 * Holds the six views of the empty-content error layout as public final fields. A concrete
 * subclass finds the views and passes them up once at construction. The base ViewDataBinding
 * receives the binding component, the root view and the count of observed fields, and this class
 * only stores the views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import pt.thingpink.viewsminimal.TPFontableTextView;

/**
 * Base type of the empty-content error layout's binding (common_generic_no_data_error).
 */
public abstract class AbstractEmptyErrorBinding extends ViewDataBinding {

    @NonNull
    public final TPFontableTextView titleText;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final LinearLayout textContainer;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TPFontableTextView reloadText;
    @NonNull
    public final TPFontableTextView subtitleText;

    /**
     * The views are positional: title, container, text container, icon, reload, subtitle. A
     * subclass that swaps two views of the same type compiles but fills the wrong fields, and each
     * argument should be non-null to match the field annotations.
     */
    protected AbstractEmptyErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        TPFontableTextView titleText, LinearLayout container,
                                        LinearLayout textContainer, ImageView icon,
                                        TPFontableTextView reloadText, TPFontableTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
        this.textContainer = textContainer;
        this.icon = icon;
        this.reloadText = reloadText;
        this.subtitleText = subtitleText;
    }
}
