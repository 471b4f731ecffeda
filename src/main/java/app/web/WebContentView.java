package app.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cr.legend.base.framework.ErrorView;

/**
 * View contract driven by the presenter. Each method receives the WebView that raised the
 * callback. If handleExternalUrl returns false, loading is left to the WebView.
 */
public interface WebContentView extends ErrorView {
    /**
     * Handle an url outside the WebView if needed.
     *
     * @param view WebView.
     * @param url  Url to handle by the device.
     * @return Handled or not.
     */
    boolean handleExternalUrl(WebView view, String url);

    /**
     * Hide progress and show the loaded page.
     *
     * @param view WebView.
     * @param url  Url loaded.
     */
    void onPageLoaded(WebView view, String url);

    /**
     * Load the error that came from the web page.
     *
     * @param view    WebView.
     * @param request WebResourceRequest request.
     * @param error   WebResourceError error.
     */
    void showLoadError(WebView view, WebResourceRequest request, WebResourceError error);
}
