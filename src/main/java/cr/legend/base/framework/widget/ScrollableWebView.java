/*
 * A WebView that passes each scroll position change to one optional listener after the WebView has
 * handled it, and exposes the total height of its scrollable content.
 */
package cr.legend.base.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {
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

    public ScrollableWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public int getScrollableContentHeight() {
        // computeVerticalScrollRange is protected in View, so this public wrapper lets outside
        // code read the content height in pixels.
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super so the WebView's own state is updated first; with no listener set, the
        // change goes nowhere.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setListener(OnScrollChangedListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.listener = listener;
    }

    /**
     * Listener for current webView scroll state
     */
    public interface OnScrollChangedListener {

        /**
         * scroll event
         * @param l scroll left
         * @param t scroll top
         * @param oldl old location left
         * @param oldt old location top
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
