/*
 * Shows one web page in a WebView, taking the URL, optional fallback HTML and request headers from
 * the fragment's arguments. setupUI, run from onActivityCreated, gets its views from the data
 * binding. It then either starts the spinner and loads the page or, with no network, shows an
 * error view that retries when tapped. WebView callbacks go to a WebPresenter, which calls back
 * into this fragment through WebContentView. That call reveals the page, swaps in the fallback
 * HTML, or opens plain http links outside the app. The lifecycle methods pause, resume and finally
 * destroy the WebView.
 */
package app.web;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.databinding.AbstractWebViewFragmentBinding;

import cr.legend.base.framework.LayoutIds;
import cr.legend.base.framework.ResourceIdGroup;
import cr.legend.base.framework.fragment.BaseViewFragment;

import java.util.HashMap;

import util.IntentLauncher;
import util.VersionUtils;

public class WebFragment extends BaseViewFragment implements WebContentView {
    private String dataUrl, fallbackHtml;
    /**
     * Extra HTTP headers sent with the loadUrl call in loadContent; null when the bundle held no
     * map for that key.
     */
    private HashMap requestHeaders;

    protected WebView webView;
    protected View progressView;
    protected View errorView;
    protected ViewDataBinding binding;

    private WebPresenter presenter;

    private void startSpinner() {
        // The spinner only animates when the progress view is an ImageView whose drawable is an
        // AnimationDrawable; any other progress view is left as it is.
        if (progressView instanceof ImageView) {
            Drawable animDrawable = ((ImageView) progressView).getDrawable();
            if (animDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) animDrawable).start();
            }
        }
    }

    private void stopSpinner() {
        if (progressView instanceof ImageView) {
            Drawable animDrawable = ((ImageView) progressView).getDrawable();
            if (animDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) animDrawable).stop();
            }
        }
    }


    /**
     * Blanks the shown page before the WebView is destroyed; VersionUtils.isLegacyDevice decides
     * between loading about:blank and clearView.
     */
    private void resetWebView() {
        if (VersionUtils.isLegacyDevice()) {
            webView.loadUrl("about:blank");
        } else {
            webView.clearView();
        }
    }



    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A network that is still connecting counts as available, so a load can start before the
        // link is fully up.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Factory method for a web fragment.
     *
     * @param url     The url, that will be loaded inside the web view.
     * @param fallback The page html, to load if there is any error.
     * @param headers  The headers to add into request
     * @return A new instance of a web fragment.
     */
    public static WebFragment newInstance(String url, String fallback, HashMap headers) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // These keys must match the ones readBundle looks up; only the URL key is required there.
        args.putString("bundle_data_url", url);
        args.putString("bundle_data_html_fallback", fallback);
        args.putSerializable("bundle_request_headers", headers);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory method for a web fragment.
     *
     * @param url     The url, that will be loaded inside the web view.
     * @param headers  The headers to add into request
     * @return A new instance of a web fragment.
     */
    public static WebFragment newInstance(String url, HashMap headers) {
        // Stores null for the fallback HTML, so showLoadError has no page of its own to show.
        return newInstance(url, null, headers);
    }

    private void loadContent() {


        // A fresh client is installed on each call, so a retry from the error view replaces the
        // previous one. Its callbacks use getPresenter, so setupPresenter must already have run.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                getPresenter().onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures reach the presenter; a failed image, script or iframe
                // does not swap the whole page for the fallback.
                if (request.isForMainFrame()) {
                    getPresenter().onReceivedError(view, request, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The presenter returns true when the URL was opened outside the app; otherwise
                // the default WebViewClient answer (false) lets the WebView load it itself.
                boolean result = getPresenter().shouldOverrideUrl(view, url);
                if (!result)
                    result = super.shouldOverrideUrlLoading(view, url);
                return result;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(dataUrl, requestHeaders);
    }

    @Override
    public boolean handleExternalUrl(WebView view, String url) {
        if (url != null && url.startsWith("http://")) {
            IntentLauncher.openUrl(getContext(), url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        progressView.setVisibility(View.GONE);
        stopSpinner();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The fallback HTML is loaded with a null base URL, so relative links inside it have
        // nothing to resolve against.
        view.loadDataWithBaseURL(null, fallbackHtml, "text/html", "UTF-8", null);
        progressView.setVisibility(View.GONE);
        stopSpinner();
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void showGenericErrorView(String errorMessage) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupUI needs the binding created in onCreateView, which is why it runs here rather than
        // earlier.
        setupUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container; the fragment machinery adds the returned root itself.
        binding = DataBindingUtil.inflate(inflater, LayoutIds.webFragment,
                container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and history cleared before the page is blanked. destroy comes last
        // because the WebView cannot be used after it.
        webView.stopLoading();
        webView.clearHistory();
        resetWebView();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers halts JavaScript timers and layout for every WebView in the process, not
        // just this one; onResume's resumeTimers undoes it.
        webView.pauseTimers();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void readBundle() {
        Bundle args = getArguments();
        // A missing or empty bundle, or one without the URL key, fails at once. The fallback HTML
        // and headers may be absent and then read as null.
        if (args == null || args.isEmpty()) {
            throw new IllegalArgumentException("Bundle must not be empty!");
        }

        if (!args.containsKey("bundle_data_url")) {
            throw new IllegalArgumentException("Bundle must have the data URL to be loaded.");
        }

        dataUrl = args.getString("bundle_data_url");
        fallbackHtml = args.getString("bundle_data_html_fallback");
        requestHeaders = (HashMap) args.getSerializable("bundle_request_headers");
        new StringBuilder().append("Will be loaded: ").append(dataUrl);
    }

    protected View getErrorView() {
        // Null unless the binding is an AbstractWebViewFragmentBinding; the same holds for
        // getProgressView and getWebView.
        return binding instanceof AbstractWebViewFragmentBinding ? ((AbstractWebViewFragmentBinding) binding).errorLayout : null;
    }

    @Override
    protected void setupPresenter() {
        // The presenter gets this fragment as its view; WebPresenterImpl casts it back to
        // WebContentView for every callback.
        presenter = new WebPresenterImpl(getContext());
        presenter.setView(this);
    }

    protected void setupUI() {
        // Without a root view nothing is looked up, and webView stays unset.
        if (getView() == null) {
            return;
        }
        webView = getWebView();
        if (webView != null) {
            // Draws the WebView with a software layer instead of a hardware one.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        progressView = getProgressView();
        errorView = getErrorView();
        getProgressView().setBackgroundColor(ContextCompat.getColor(getContext(), ResourceIdGroup.backgroundColor));
        getErrorView().setBackgroundColor(ContextCompat.getColor(getContext(), ResourceIdGroup.backgroundColor));
        // When offline, the error view itself is the retry button. A tap puts back the progress
        // state and calls loadContent without checking the network again, so a failed load ends up
        // in onReceivedError.
        if (isNetworkAvailable(this.getContext())) {
            startSpinner();
            loadContent();
        } else {
            progressView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    startSpinner();
                    loadContent();
                }
            });
        }

    }

    protected View getProgressView() {
        // The progress view is the bar inside loadingLayout, so hiding progressView hides only
        // that bar.
        return binding instanceof AbstractWebViewFragmentBinding ? ((AbstractWebViewFragmentBinding) binding).loadingLayout.progressBar : null;
    }

    @Override
    protected WebPresenter getPresenter() {
        return presenter;
    }

    protected WebView getWebView() {
        return binding instanceof AbstractWebViewFragmentBinding ? ((AbstractWebViewFragmentBinding) binding).webView : null;
    }
}
