/*
 * Extends the platform WebView so callers can read the full vertical scroll range and be told of
 * every change in scroll position. A caller registers one listener with setListener and can
 * compare the top offset it receives with getScrollableContentHeight to work out how far down the
 * page the user has scrolled.
 */
package es.dravafen.android.app.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {

    public interface OnScrollChangedListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Only one listener is held. Setting another replaces it, and setting null stops the
     * forwarding.
     */
    private OnScrollChangedListener listener;

    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollableWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Makes the range public, because computeVerticalScrollRange is protected in View.
     */
    public int getScrollableContentHeight() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the view's own scroll handling is finished before the
        // listener gets the new and old offsets, unchanged.
        super.onScrollChanged(l, t, oldl, oldt);

        if (listener != null) listener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }
}
