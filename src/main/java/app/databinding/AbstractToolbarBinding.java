/*
 * Abstract binding base holding a toolbar and its title text view, both non-null once
 * ToolbarBinding has found and passed them in.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import pt.thingpink.viewsminimal.TPFontableTextView;

public abstract class AbstractToolbarBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TPFontableTextView titleText;

    /**
     * The toolbar is the layout root (slot 0) and the title sits in slot 1.
     */
    protected AbstractToolbarBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             Toolbar toolbar,
                             TPFontableTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

}
