package app.web;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cr.legend.base.framework.Presenter;

/**
 * Presenter for the web screen. WebFragment's WebViewClient forwards its load, error and URL
 * callbacks here.
 */
public interface WebPresenter extends Presenter {
    /**
     * When a url will be open.
     *
     * @param view WebView.
     * @param url  Requested url.
     * @return Whether the url was handled outside the WebView.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    /**
     * Pass a load error to the view.
     *
     * @param view    WebView.
     * @param request WebResourceRequest
     * @param error   Error.
     */
    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    /**
     * When a page is finished.
     *
     * @param view WebView.
     * @param url  Url loaded.
     */
    void onPageFinished(WebView view, String url);
}
