/*
 * Shows the free-seat terms page in a WebView inside a ViewFlipper whose children (content,
 * loading, no-network, generic error, empty) are selected by fixed index. onViewCreated first sets
 * up the toolbar, the error-view click listeners and the WebView settings, then starts a load.
 * From there the WebViewClient callbacks decide which flipper child is visible. The loadFailed
 * flag is cleared at the start of each load and set by the error callbacks, which stops
 * onPageFinished from replacing an error view with the content. Tapping any error view starts the
 * load again.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat.info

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
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.viewmodel.CreationExtras

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentFreeSeatInfoBinding
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex

import java.io.BufferedInputStream
import java.io.InputStream
import java.util.Locale

/**
 * Entry class for Free Seat Information Terms & Conditions detail
 */
class FreeSeatInfoFragment : VCFBaseViewFragment(), FreeSeatInfoContract.View,View.OnClickListener {

    companion object {

        val TAG: String = FreeSeatInfoFragment::class.java.simpleName

        // Flipper positions
        private val FLIPPER_POSITION_CONTENT = 0
        private val FLIPPER_POSITION_LOADING = 1
        private val FLIPPER_POSITION_NO_NETWORK = 2
        private val FLIPPER_POSITION_GENERIC_ERROR = 3
        private val FLIPPER_POSITION_EMPTY_VIEW = 4
        /**
         * Compared against the whole request path, so only a favicon at the site root is answered
         * locally.
         */
        private val FAV_ICON_PATH = "/favicon.ico"

        /**
         * newInstance
         *
         * @return new instance of a given [FreeSeatInfoFragment].
         */
        fun newInstance(): FreeSeatInfoFragment {
            return FreeSeatInfoFragment()
        }
    }

    private lateinit var binding: FragmentFreeSeatInfoBinding

    /**
     * Built on first access, using whatever context the fragment has at that moment; the
     * presenter's nullable context parameter also accepts null.
     */
    private val freeSeatPresenter: FreeSeatInfoPresenter by lazy { FreeSeatInfoPresenter(context,this) }

    private var connectivityErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyErrorView: View? = null
    /**
     * Set by onReceivedError or by a main-frame HTTP error, and cleared by loadContent. It is read
     * in onPageFinished, which WebView still calls after a failed load.
     */
    private var loadFailed = false




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFreeSeatInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Halts any page still loading before the fragment is torn down.
        binding.webView?.stopLoading()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupUI must run first so the WebViewClient and the retry listeners are in place before
        // the first request goes out.
        setupUI()

        loadContent()
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras

    override fun getPresenter(): Presenter {
        return freeSeatPresenter
    }

    override fun readBundle() {

    }

    override fun setupPresenter() {

    }


    /**
     * View overrides
     */

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    /**
     * Shows the loaded web content.
     */
    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }


    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * Shows the connection error view
     */
    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * Shows Unknown error
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    /**
     * Error views click listener
     * Reloads the content when any error view is clicked
     *
     * @param v the given view clicked
     */
    override fun onClick(v: View?) {
        // Matches by view id rather than by identity; only the three error children register this
        // listener, so a click on any of them counts as a retry.
        val connectionRetry =
            v?.id == connectivityErrorView?.id || v?.id == genericErrorView?.id
                    || v?.id == emptyErrorView?.id
        if (connectionRetry) {
            loadContent()
        }
    }

    private fun setupUI() {
        //WebView init setup
        prepareToolbar()
        // Children are fetched by the FLIPPER_POSITION indexes, so those constants must match the
        // child order in the flipper layout; an index with no child gives null, and that view
        // simply gets no listener.
        connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)
        // JavaScript and DOM storage are switched on before the first loadUrl, so the page has
        // them from its first request.
        binding.webView.getSettings().domStorageEnabled = true
        binding.webView.getSettings().javaScriptEnabled = true
        binding.webView.setWebViewClient(getWebViewClient())

    }

    private fun loadContent() {
        showLoading()
        // Cleared before loading so that a failure from the previous attempt cannot block
        // showContent for this one.
        loadFailed = false
        val freeSeatURL = String.format(
            "https://www.football-club.example/es/customer-services/asiento-libre-terminos-condiciones?mobile_app=1",
            Locale.getDefault().toString()
        )
        binding.webView.loadUrl(freeSeatURL)
    }

    /**
     * Opens web, phone and mail links outside the WebView
     * and answers favicon requests with an empty response
     *
     * @return the WebViewClient configured
     */
    private fun getWebViewClient(): WebViewClient? {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request falls through to false, which lets WebView handle the navigation
                // itself.
                if (request != null) {
                    val url = request.url.toString()
                    val context = view?.context
                    // Returning true cancels the navigation inside the WebView, so every http or
                    // https link, even one on the same site, leaves the current page in place and
                    // goes through openUrl instead.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        openUrl(this@FreeSeatInfoFragment.context,url)
                        return true
                    }
                    if (url.startsWith("tel:") && context != null) {
                        // ACTION_DIAL only opens the dialer with the number filled in; it places
                        // no call.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        context.startActivity(intent)
                        return true
                    }
                    // If no app handles mailto, the exception is caught and the link still counts
                    // as handled, so WebView does not try to load it.
                    if (url.startsWith("mailto:") && context != null) {
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                        }
                        return true
                    }
                }
                return false
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                // Only subresource requests for the favicon path get the local response; returning
                // null for everything else lets WebView fetch as usual.
                if (request != null && !request.isForMainFrame && request.url.path == FAV_ICON_PATH) {
                    val emptyResponseBodyInputStream: InputStream? = null
                    return WebResourceResponse(
                        "image/png",
                        null,
                        BufferedInputStream(emptyResponseBodyInputStream)
                    )
                }
                return null
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Skips callbacks that arrive after the fragment is detached; when loadFailed is
                // true, the error view chosen earlier stays visible.
                if (activity != null && isAdded && !loadFailed) {
                    showContent()
                }
            }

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
                // HTTP errors on images, scripts and other subresources are ignored; only a
                // failing main document marks the load as failed and shows the generic view with
                // the response's reason phrase.
                if (request != null && request.isForMainFrame) {
                    loadFailed = true
                    if (activity != null && isAdded) {
                        showGenericErrorView(errorResponse?.reasonPhrase)
                    }
                }
            }
        }
    }

    private fun prepareToolbar() {
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.profile_tab_title_free_seat),
                R.string.profile_tab_title_free_seat_i18n
            )

        // requireView throws until onCreateView has returned, so this must only be called from
        // onViewCreated or later.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        requireView().findViewById<TextView>(R.id.toolbarTitle).setText(title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            (activity as MainActivity).onBackPressed()
        }
    }

}
