/*
 * Shows the free-seat terms page in a WebView and uses a ViewFlipper to switch between the
 * content, loading, no-network, generic-error and empty children as the page loads.
 * onActivityCreated sets up the toolbar, the retry listeners and the WebView client, then starts
 * the first load. Each tap on an error view calls loadContent again. The WebViewClient callbacks
 * pick the flipper child to show. They share the loadFailed flag so that a finished page replaces
 * the loading view only when that load reported no error. Links tapped in the page are handed to
 * other apps instead of being loaded in place.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat.info

import android.content.ActivityNotFoundException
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

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils

import kotlinx.android.synthetic.main.fragment_free_seat_info.*

import java.io.BufferedInputStream
import java.util.Locale

/**
 * The fragment is its own click listener for the three error views, so tapping any of them retries
 * the load.
 */
class FreeSeatInfoFragment : VCFBaseViewFragment(), FreeSeatInfoContract.View,
    View.OnClickListener {

    // ================================================================================
    // Companion object
    // ================================================================================

    companion object {
        /**
         * Compared in shouldInterceptRequest against the exact path of each sub-resource request.
         */
        @JvmStatic
        private val FAV_ICON_PATH = "/favicon.ico"
        /**
         * These positions are child indices of the flipper, so they must match the order of its
         * children in fragment_free_seat_info. setupUI and every show method depend on that order.
         */
        @JvmStatic
        private val FLIPPER_POSITION_CONTENT = 0
        @JvmStatic
        private val FLIPPER_POSITION_LOADING = 1
        @JvmStatic
        private val FLIPPER_POSITION_NO_NETWORK = 2
        @JvmStatic
        private val FLIPPER_POSITION_GENERIC_ERROR = 3
        @JvmStatic
        private val FLIPPER_POSITION_EMPTY_VIEW = 4

        val TAG: String = FreeSeatInfoFragment::class.java.simpleName

        fun newInstance(): FreeSeatInfoFragment {
            return FreeSeatInfoFragment()
        }
    }

    // ================================================================================
    // Properties
    // ================================================================================
    private var connectivityErrorView: View? =null
    /**
     * These are flipper children set in setupUI. onClick compares the tapped view's id against
     * them to decide whether to retry.
     */
    private var genericErrorView: View? =null
    private var emptyErrorView: View? =null
    /**
     * Set on a main-frame error and cleared at the start of each load. onPageFinished still fires
     * after a failed load, and this flag keeps it from covering the error view with the content
     * view.
     */
    private var loadFailed = false



    // ================================================================================
    // Lifecycle
    // ================================================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_free_seat_info, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupUI must run before loadContent, because the load's callbacks only reach the client
        // installed there. In the other order the loading view would never be replaced.
        setupUI()
        loadContent()
    }

    /**
     * Both are empty: no arguments are read, and the presenter is built lazily through
     * getPresenter.
     */
    override fun readBundle() {
    }

    override fun setupPresenter() {
    }

    override fun onDestroyView() {
        // Halts any page load still in progress before the views are torn down.
        webView?.stopLoading()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // ================================================================================
    // Public methods
    // ================================================================================

    override fun onClick(view: View?) {
        val isConnectivityError = view?.id == connectivityErrorView?.id
        val isGenericError = view?.id == genericErrorView?.id
        val isEmptyError = view?.id == emptyErrorView?.id
        // Each error view retries the same way: it shows the loading child and requests the page
        // again.
        if (isConnectivityError || isGenericError || isEmptyError) {
            loadContent()
        }
    }

    // ================================================================================
    // Private methods
    // ================================================================================

    // Getters
    override fun getPresenter(): Presenter<*> {
        return freeSeatPresenter
    }

    // Presenter
    private val freeSeatPresenter:FreeSeatInfoPresenter by lazy {
        // Created on the first getPresenter call, with this fragment passed as its view.
        FreeSeatInfoPresenter(context,this)
    }


    // UI
    private fun setupUI() {
        // Toolbar
        prepareToolbar()

        // Error views
        connectivityErrorView =  flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)

        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)

        emptyErrorView =  flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)

        // Registering the listener here is what makes each error screen a retry button.
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)

        // WebView
        webView.settings.domStorageEnabled = true
        // The client is installed before loadContent issues the first request, so that request's
        // callbacks drive the flipper.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient
    }


    private fun loadContent() {
        showLoading()
        // Cleared after the loading view is shown, so a failure from an earlier attempt cannot
        // keep this attempt's content hidden.
        loadFailed = false
        webView.loadUrl(String.format("https://www.club.example/es/customer-services/asiento-libre-terminos-condiciones?mobile_app=1",
            Locale.getDefault().toString()))
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild= FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    private fun prepareToolbar() {
        // The title is resolved through TPI18nManager from the local string and its _i18n
        // resource.
        toolbarTitle.text = TPI18nManager.getI18nInstance(
            context
        )
            .resolveString(getString(R.string.profile_tab_title_free_seat), R.string.profile_tab_title_free_seat_i18n)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Casts the host to MainActivity and lets it handle back; any other host activity throws
        // ClassCastException here.
        toolbar.setNavigationOnClickListener {
            (activity as MainActivity).onBackPressed()
        }

    }


    /**
     * The getter builds a new client on every read; setupUI reads it once.
     */
    private val webViewClient: WebViewClient
        get() = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                // Callbacks can arrive after the fragment has left its activity, and then the
                // flipper is left untouched.
                if (activity == null || !isAdded) {
                    // Fragment detached

                } else if (!loadFailed) {
                    // Example: a DNS failure sets loadFailed in onReceivedError, the no-network
                    // view is shown, and this branch is skipped when the page finishes.
                    showContent()
                }
            }

            // Host lookup, connect and timeout codes count as connectivity problems and show the
            // no-network view. Any other code, such as ERROR_BAD_URL, shows the generic error.
            // loadFailed is set even when the fragment is detached.
            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                loadFailed = true
                if (activity != null && isAdded) {
                    if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                        showConnectionError()
                    } else {
                        showGenericErrorView(description)
                    }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only main-frame HTTP errors fail the page. A 404 on an image or script inside
                // the page is ignored, and the content is still shown.
                if (request != null && request.isForMainFrame) {
                    loadFailed = true
                    if (activity != null && isAdded) {
                        showGenericErrorView(errorResponse?.reasonPhrase)
                    }
                }
            }

            // A non-null response stands in for the network fetch. Only a sub-resource request
            // whose path is exactly /favicon.ico is answered here. All other requests, including a
            // main-frame /favicon.ico, return null and load normally.
            override fun shouldInterceptRequest(view: WebView?, request: android.webkit.WebResourceRequest?): WebResourceResponse? {
                // Avoid calls to favicon.ico
                if (request != null &&
                    (!request.isForMainFrame && request.url.path.equals(FAV_ICON_PATH))) {
                    val bufferStream = BufferedInputStream(null)
                    return WebResourceResponse("image/png", null, bufferStream)
                }
                return null
            }

            // Returning true marks the link as handled here, so the WebView stays on its current
            // page. Returning false lets the WebView navigate itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?): Boolean {
                if (request == null) {
                    return false
                }
                val stringUrl = request.url.toString()

                // Every http or https link, even one on the same site, goes through Utils.openUrl
                // instead of loading in this WebView.
                if (stringUrl.startsWith("http://") || stringUrl.startsWith("https://")) {
                    Utils.openUrl(activity, stringUrl)
                    return true
                } else if (stringUrl.startsWith("tel:")) {
                    if (view?.context != null) {
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(stringUrl))
                        view.context.startActivity(callIntent)
                        return true
                    }
                } else if (stringUrl.startsWith("mailto:")) {
                    if (view?.context != null) {
                        val callIntent = Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl))
                        try {
                            view.context.startActivity(callIntent)
                        } catch (e: ActivityNotFoundException) {
                        }
                        // Returns true even when no app could handle mailto, so the WebView never
                        // tries to load the mailto URL itself.
                        return true
                    }
                }
                // Reached for any other scheme, or when the WebView has no context. The WebView
                // then loads the URL itself.
                return false
            }
        }


}
