/*
 * Passes each WebView event from the fragment's client straight to the attached view. It casts the
 * view field inherited from BasePresenter to WebContentView and keeps no state of its own.
 */
package app.web;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cr.legend.base.framework.BasePresenter;

public class WebPresenterImpl extends BasePresenter implements WebPresenter {


    public WebPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // The view's answer is returned as is: true means the URL was handled outside the WebView.
        return ((WebContentView) this.view).handleExternalUrl(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ((WebContentView) this.view).showLoadError(view, request, error);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ((WebContentView) this.view).onPageLoaded(view, url);
    }
}
