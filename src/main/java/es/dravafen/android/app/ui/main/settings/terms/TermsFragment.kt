/*
 * Shows the terms page in a WebView inside a ViewFlipper that holds content, loading, no-network,
 * generic-error and empty children. onActivityCreated wires the toolbar, the error taps and the
 * WebViewClient, then loadContent flips to loading and requests the locale's page. onPageFinished
 * flips back to content, and a tap on an error child retries. Web, phone and mail links open in
 * other apps.
 */
package es.dravafen.android.app.ui.main.settings.terms

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import cr.legend.base.framework.Presenter
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.views.ScrollableWebView
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import java.io.BufferedInputStream
import java.util.Locale

class TermsFragment : VCFBaseViewFragment(), TermsContract.View, View.OnClickListener {

    companion object {

        /**
         * Child indices of the flipper in layout order. Every show method and setupUI's getChildAt
         * rely on them, so reordering the layout's children means updating these values.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val FAV_ICON_PATH = "/favicon.ico"

        val TAG: String = TermsFragment::class.java.simpleName

        fun newInstance(): TermsFragment = TermsFragment()
    }

    // ViewFlipper error stating views
    private var emptyErrorView: android.view.View? = null
    private var genericErrorView: android.view.View? = null
    private var connectivityErrorView: android.view.View? = null

    /**
     * Created on first access, using the fragment's context at that moment.
     */
    private val presenter: TermsPresenter by lazy { TermsPresenter(context, this) }

    /**
     * WebViewClient implementation
     */
    private fun getWebViewClient(): WebViewClient {
       return object : WebViewClient() {
            /**
             * The activity and isAdded check stops showContent from touching the view once the
             * fragment has left its activity, where the forced flipper lookup would fail.
             */
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                if (activity != null && isAdded) {
                    showContent()
                }
            }

            /*
             * This mechanism is used to avoid favicon.ico petitions in webView
             */
            override fun shouldInterceptRequest(view: WebView?,
                                                request: WebResourceRequest?): WebResourceResponse? {
                // Only sub-resource requests are inspected. Main-frame navigations and every other
                // file reach the null return below, so the WebView loads them itself.
                if (request != null && !request.isForMainFrame) {
                    val url = request.url
                    val file = url.path
                    if (file == FAV_ICON_PATH) {
                        val iconType = "image/png"
                        // Answers the favicon request locally with an image/png response, so it
                        // never reaches the network.
                        return WebResourceResponse(iconType, null, BufferedInputStream(null))
                    }
                }
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView?,
                                                  request: WebResourceRequest?): Boolean {
                if (request == null) {
                    return false
                }
                val url = request.url.toString()

                // Returning true cancels the WebView's own load, so the terms page stays shown:
                // http and https go to Utils.openUrl, tel: opens the dialer and mailto: sends a
                // view intent. Any other scheme, or tel: and mailto: without a context, returns
                // false and loads inside the WebView.
                return if (url.startsWith("http://") || url.startsWith("https://")) {
                    Utils.openUrl(activity, url)
                    true
                } else if (url.startsWith("tel:") && view?.context != null) {
                    val i = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    view.context.startActivity(i)
                    true
                } else if (url.startsWith("mailto:") && view?.context != null) {
                    val emailIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.context.startActivity(emailIntent)
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Main contents load
     */
    private fun loadContent() {
        // Stays on the loading child until onPageFinished switches to content.
        showLoading()
        view?.findViewById<ScrollableWebView>(R.id.webView)!!.apply {
            // The default locale's toString fills %s, so a device set to Spanish (Spain) requests
            // locale=es_ES.
            val uri = String.format("https://api.football-club.example/v1/pages/terms-and-conditions/" +
                    "mobile?fields=html&locale=%s", Locale.getDefault().toString())
            loadUrl(uri)
        }
    }

    /**
     * Method to setup the fragment toolbar.
     */
    private fun prepareToolbar() {
        // Resolves the title through the i18n manager, passing both the bundled string and a
        // second resource id.
        val title = TPI18nManager.getI18nInstance(context)
                .resolveString(getString(R.string.settings_terms_and_conditions_option),
                        R.string.settings_terms_and_conditions_option_i18n)
        view?.findViewById<TextView>(R.id.toolbarTitle)!!.text = title
        view?.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_back)
        // The back arrow behaves like the system back button.
        view?.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setupUI() {
        prepareToolbar()
        // Keeps the three error children so that onClick can recognise taps on them by id.
        connectivityErrorView = view?.findViewById<ViewFlipper>(R.id.flipper)!!.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = view?.findViewById<ViewFlipper>(R.id.flipper)!!.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = view?.findViewById<ViewFlipper>(R.id.flipper)!!.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)

        // Installing the client before loadContent runs is what lets onPageFinished leave the
        // loading state and lets link taps be redirected.
        view?.findViewById<ScrollableWebView>(R.id.webView)!!.apply {
            webViewClient = this@TermsFragment.getWebViewClient()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupUI must run first, because it installs the WebViewClient that ends the loading
        // state.
        setupUI()
        loadContent()
    }

    override fun onClick(view: android.view.View?) {
        val id = view?.id
        // A tap on any error or empty child retries the page load. Other ids are ignored.
        if (id == connectivityErrorView?.id ||
                id == genericErrorView?.id ||
                id == emptyErrorView?.id) {
            loadContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): android.view.View {
        // Reports the screen name before inflating. The call is skipped when getInstance returns
        // null.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Settings - Terms and Conditions", null)
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    override fun onDestroy() {
        // Safe call: if the fragment's view is already null, nothing is stopped.
        view?.findViewById<ScrollableWebView>(R.id.webView)?.stopLoading()
        super.onDestroy()
    }

    /**
     * Displays no network error layout.
     */
    override fun showConnectionError() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild =
                FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * Displays layout to show the main UI contents.
     */
    override fun showContent() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild =
                FLIPPER_POSITION_CONTENT
    }

    /**
     * Displays layout to show the empty data error for this view.
     */
    override fun showEmptyView() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild =
                FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * Displays a layout to show some generic error information.
     */
    override fun showGenericErrorView(message: String?) {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild =
                FLIPPER_POSITION_GENERIC_ERROR
    }

    /**
     * Displays layout stating the loading process.
     */
    override fun showLoading() {
        view?.findViewById<ViewFlipper>(R.id.flipper)!!.displayedChild =
                FLIPPER_POSITION_LOADING
    }

    override fun getPresenter(): Presenter<*> = presenter
}
