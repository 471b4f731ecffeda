/*
 * Abstract binding base exposing a header's title and subtitle text views and the relative layout
 * around them, all non-null once constructed; HeaderBinding finds the views and supplies them.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import pt.thingpink.viewsminimal.TPFontableTextView;

public abstract class AbstractHeaderBinding extends ViewDataBinding {

    @NonNull
    public final TPFontableTextView titleText;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    public final TPFontableTextView subtitleText;

    /**
     * Parameter order is title, container, subtitle, which differs from the slot order
     * HeaderBinding reads them from (1, 0, 2), so swapping the two text views here would go
     * unnoticed.
     */
    protected AbstractHeaderBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             TPFontableTextView titleText,
                             RelativeLayout container,
                             TPFontableTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.container = container;
        this.subtitleText = subtitleText;
    }

}
