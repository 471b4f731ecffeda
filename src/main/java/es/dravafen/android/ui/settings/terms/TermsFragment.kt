/*
 * Shows the terms and conditions page in a WebView and switches a view flipper between loading,
 * content and three error children by fixed index. Once the view exists, setupUI wires the
 * toolbar, the retry listeners and the WebView client, then loadContent shows the loading child
 * and starts the locale-specific URL. The client moves the flipper to content when the page
 * finishes, answers favicon subresource requests itself, and hands web, phone and mail links to
 * other apps. Tapping any error child reloads the page. The presenter is created lazily and only
 * handed to the base class through getPresenter.
 */
package es.dravafen.android.ui.settings.terms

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

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentTermsBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex

import java.io.BufferedInputStream
import java.util.Locale

/** 
 * A simple [VCFBaseViewFragment] subclass. 
 */

class TermsFragment : VCFBaseViewFragment(), TermsContract.View, View.OnClickListener {

    companion object {

        val TAG: String = TermsFragment::class.java.simpleName

        private const val FAV_ICON_PATH = "/favicon.ico"

        /** Values for flipper position**/
        private const val FLIPPER_POSITION_CONTENT = 0
        /**
         * These indices must match the child order in the fragment layout, because setupUI and
         * every show method look children up by these numbers.
         */
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance() = TermsFragment()
    }

    /**
     * Built on first access, which is the first getPresenter call, and given this fragment as its
     * view.
     */
    private val termsPresenter: TermsPresenter by lazy { TermsPresenter(context, this) }

    private lateinit var binding: FragmentTermsBinding
    private var connectivityErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyErrorView: View? = null

    /**
     * Each read builds a new client object; setupUI reads it once when attaching it to the
     * WebView.
     */
    private val webViewClient: WebViewClient
        get() {
            return object : WebViewClient() {

                /**
                 * This is the only place the loading child is replaced by content, including after
                 * reloads started from the retry views.
                 */
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    // Make sure everything is ready before show content
                    if (activity != null && isAdded)
                        showContent()
                }

                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    if (request != null && !request.isForMainFrame && request.url.path == FAV_ICON_PATH) {
                        // Answers with an image/png response of its own, so the WebView makes no
                        // network request for the icon.
                        return WebResourceResponse(
                                "image/png",
                                null,
                                BufferedInputStream(null))
                    }
                    return null
                }

                /**
                 * Returning true keeps the WebView from loading the link itself. http and https
                 * links go to openUrl, tel: opens the dialer and mailto: sends a view intent. Any
                 * other scheme, or a tel or mailto link without a WebView context, returns false
                 * and loads inside the WebView.
                 */
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    var present = false
                    if (request != null) {
                        val url = request.url.toString()
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            openUrl(this@TermsFragment.context, url)
                            present = true
                        } else if (url.startsWith("tel:") && view?.context != null) {
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                            view.context.startActivity(intent)
                            present = true
                        } else if (url.startsWith("mailto:") && view?.context != null) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            view.context.startActivity(intent)
                            present = true
                        }
                    }
                    return present
                }
            }
        }

    /**
     * Shows the loading child first; content only appears once onPageFinished runs.
     */
    private fun loadContent() {
        showLoading()
        // Substitutes the default locale's string form, such as es_ES for Spanish in Spain, into
        // the URL template from Globals.
        binding.webView.loadUrl(String.format(Globals.TERMS_AND_CONDITIONS_URL, Locale.getDefault().toString()))
    }

    private fun prepareToolbar() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)

        // The title comes from TPI18nManager, given the bundled string and its i18n key resource.
        toolbarTitle.text = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.settings_terms_and_conditions_option), R.string.settings_terms_and_conditions_option_i18n)

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Error children are fetched by index and share this fragment as their click listener. The
     * WebView client is attached here, before loadContent runs, so page callbacks reach this
     * fragment.
     */
    private fun setupUI() {
        prepareToolbar()
        connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyErrorView?.setOnClickListener(this)
        binding.webView.webViewClient = webViewClient
    }

    override fun getPresenter(): Presenter {
        return termsPresenter
    }

    /**
     * A click on any of the three error children triggers a reload, matched by view id; other
     * clicks do nothing.
     */
    override fun onClick(view: View?) {
        val refresh = (view?.id == connectivityErrorView?.id || view?.id == genericErrorView?.id || view?.id == emptyErrorView?.id)
        if (refresh) {
            loadContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The application instance may be null, in which case no screen name is recorded.
        val vcfApplication = ValenciaApplication.getInstance(context)
        vcfApplication?.setScreenName(activity, "Settings - Terms and Conditions", null)
        // Every show method and onDestroy read this binding, so they assume this step has run.
        binding = FragmentTermsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Stops any page load still in progress before the fragment goes away.
        binding.webView.stopLoading()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupUI runs before loadContent because the WebView client and retry listeners have to
        // be in place when loading starts.
        setupUI()
        loadContent()
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * The message is ignored; every generic error shows the same child.
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }
}
