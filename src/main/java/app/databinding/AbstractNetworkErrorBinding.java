/*
 * Abstract binding base for a network error panel: title and subtitle text views, an icon, two
 * linear layouts and a reload text view, all final and non-null. NetworkErrorBinding locates these
 * views in its inflated layout and passes them in one fixed order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import pt.thingpink.viewsminimal.TPFontableTextView;

public abstract class AbstractNetworkErrorBinding extends ViewDataBinding {

    @NonNull
    public final TPFontableTextView titleText;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout textContainer;
    @NonNull
    public final LinearLayout buttonContainer;
    @NonNull
    public final TPFontableTextView reloadText;
    @NonNull
    public final TPFontableTextView subtitleText;

    /**
     * Six views arrive as title, icon, text container, button container, reload text, subtitle;
     * NetworkErrorBinding fills them from slots 4, 1, 0, 2, 5 and 3, so reordering same-typed
     * parameters (the two layouts or three text views) would swap views without any cast failing.
     */
    protected AbstractNetworkErrorBinding(Object _bindingComponent,
                             View _root, int _localFieldCount,
                             TPFontableTextView titleText,
                             ImageView icon,
                             LinearLayout textContainer,
                             LinearLayout buttonContainer,
                             TPFontableTextView reloadText,
                             TPFontableTextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.icon = icon;
        this.textContainer = textContainer;
        this.buttonContainer = buttonContainer;
        this.reloadText = reloadText;
        this.subtitleText = subtitleText;
    }

}
