/*
 * Shows the terms-and-conditions page in a WebView as one step of completing a session, and lets
 * the user accept or reject it. A ViewFlipper switches between loading, content and error screens;
 * loadContent shows loading and the WebViewClient switches to content when the page finishes.
 * Scroll events from the WebView drive two overlays: a scroll-down button near the top, and a
 * confirmation container with accept and reject buttons that slides in once the user reaches the
 * bottom. The flags isButtonDisplayed, isDisappearing and leftScreen are shared between the scroll
 * listener, the animation end actions and the page callbacks. Accepting passes an updated user to
 * the presenter, whose success callback moves on to the next profile step.
 */
package es.dravafen.android.app.ui.session.gdpr

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import cr.legend.base.framework.Presenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.ui.session.gdprreject.GDPRRejectFragment
import es.dravafen.android.app.ui.session.profile.step2.ConfirmProfileStep2Fragment
import es.dravafen.android.app.util.views.ScrollableWebView
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFTextView
import java.io.BufferedInputStream
import java.util.Locale

class GDPRFragment : VCFBaseViewFragment(), GDPRContract.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Created on first access, using whatever context the fragment has at that moment.
     */
    private val gdprPresenter: GDPRPresenter by lazy { GDPRPresenter(context, this) }
    /**
     * Holds an empty model until readBundle replaces it with the user passed to newInstance.
     */
    private var user: UserModel = UserModel()
    private var connectivityErrorView: View? = null
    private var genericErrorView: View? = null
    private var emptyErrorView: View? = null
    /**
     * Set only when the scroll button's entry animation ends and cleared when its exit animation
     * ends, so a half-shown button is never sent out again.
     */
    private var isButtonDisplayed = false
    private var isDisappearing = false
    private var leftScreen = false

    companion object {
        val TAG = GDPRFragment::class.java.canonicalName
        private const val SCROLL_DURATION: Long = 650
        private const val SCROLL_Y_DIFF: Int = 30
        private const val FAV_ICON_PATH: String = "/favicon.ico"
        private const val BUTTON_ANIMATION_DURATION: Long = 250
        private const val BUTTONS_CONTAINER_ANIMATION_DURATION: Long = 600
        /**
         * The flipper indices must match the order of the flipper's children in the layout, since
         * views are fetched and shown by position.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"

        /**
         * The user travels as a parcelable argument under BUNDLE_EXTRA_USER, which readBundle
         * reads back.
         */
        fun newInstance(user: UserModel): GDPRFragment {
            val fragment = GDPRFragment()
            val bundle = Bundle()
            bundle.putParcelable(BUNDLE_EXTRA_USER, user)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Registration", null)
        return inflater.inflate(R.layout.fragment_gdpr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenTermsCond",  Globals.Companion.AnalyticsCategory.NAVIGATION.category)
        // A fragment kept on the back stack can get a new view after onDestroyView set leftScreen
        // to true, so the flag is reset here before the page loads again.
        leftScreen = false
        setupUI()
        loadContent()
    }

    /********* Private methods ********/

    private fun setupUI() {
        prepareToolbar()
        // The error children are looked up by position; each one retries the load when tapped.
        val flipper = requireView().findViewById<ViewFlipper>(R.id.flipper)
        connectivityErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyErrorView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        connectivityErrorView?.setOnClickListener {
            loadContent()
        }
        genericErrorView?.setOnClickListener {
            loadContent()
        }
        emptyErrorView?.setOnClickListener {
            loadContent()
        }
        requireView().findViewById<VCFTextView>(R.id.acceptButton).setOnClickListener {
            acceptTerms()
        }
        requireView().findViewById<VCFTextView>(R.id.rejectButton).setOnClickListener {
            rejectTerms()
        }
        requireView().findViewById<ImageView>(R.id.scrollButton).setOnClickListener {
            performScroll()
        }
        requireView().findViewById<SwitchCompat>(R.id.ageSwitch).setOnCheckedChangeListener(this)
        requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).webViewClient = getWebViewClient()

        // Scrolling down checks whether the bottom was reached; returning to the very top brings
        // the scroll button back.
        requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).setListener { _, scrollY, _, oldScrollY ->
            if (scrollY > oldScrollY) {
                validateBottom(scrollY)
            } else if (scrollY == 0) {
                enterButtonScroll()
            }
        }
    }

    private fun loadContent() {
        showLoading()
        val lang = Locale.getDefault()
        // The default locale's toString form, for example "es_ES", is put into the query so the
        // page comes in the device language.
        val endPoint = String.format("https://api.club.example/v1/pages/terms-and-conditions/mobile?fields=html&locale=%s", lang.toString())
        // The loading screen stays up until onPageFinished calls showContent.
        requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).loadUrl(endPoint)
    }

    private fun performScroll() {
        val webView = requireView().findViewById<ScrollableWebView>(R.id.gdprWebview)
        // Animates the WebView's scrollY property from its current value to the scrollable content
        // height, reaching the bottom and so triggering validateBottom through the scroll
        // listener.
        val anim = ObjectAnimator.ofInt(webView, "scrollY", webView.scrollY, webView.scrollableContentHeight)
        anim.interpolator = DecelerateInterpolator()
        anim.setDuration(SCROLL_DURATION).start()
    }

    private fun acceptTerms() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ConfirmTermsCond", Globals.Companion.AnalyticsCategory.AUTH.category)
        // The presenter gets a copy with isTosAccepted set to true, so the field user itself is
        // left unchanged.
        gdprPresenter.acceptTerms(user.copy(isTosAccepted = true))
    }

    private fun rejectTerms() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("DenyTermsCond", Globals.Companion.AnalyticsCategory.AUTH.category)
        (activity as CompleteSessionActivity).pushFragment(GDPRRejectFragment.newInstance(), GDPRRejectFragment.TAG, true)
    }

    /**
     * At the bottom, the confirmation container is revealed once; a later call while it is visible
     * returns early, so the slide-in does not replay.
     */
    private fun validateBottom(scrollY: Int) {
        view?.findViewById<ScrollableWebView>(R.id.gdprWebview)?.let {
            if (isAtBottom(scrollY)) {
                if (requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer)?.visibility == View.VISIBLE) {
                    return
                }
                requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer)?.visibility = View.VISIBLE
                // Posting waits for layout so height is known; moving y down by the height puts
                // the container just below its place, and animating translationY back to 0 slides
                // it up into view.
                requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer).post {
                    requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer).y += requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer).height.toFloat()
                    requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer).animate()
                            .translationY(0.toFloat())
                            .setDuration(BUTTONS_CONTAINER_ANIMATION_DURATION)
                            .setInterpolator(AccelerateDecelerateInterpolator())
                            .start()
                }
            } else if (scrollY > SCROLL_Y_DIFF && isButtonDisplayed) {
                exitButtonScroll()
            }
        }
    }

    /**
     * The bottom is counted SCROLL_Y_DIFF pixels early: with content 3000 and view 1000,
     * finalHeight is 3000 - 1000 - 30 = 1970, so any scrollY of 1970 or more counts as the bottom.
     */
    private fun isAtBottom(scrollY: Int) : Boolean{
        val contentHeight = requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).scrollableContentHeight
        val scrollViewHeight = requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).height
        val finalHeight = Math.floor((contentHeight - scrollViewHeight).toDouble()).toInt() - SCROLL_Y_DIFF
        return finalHeight <= scrollY
    }

    private fun getWebViewClient() : WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(webView: WebView, url: String) {
                // Extra bottom margin on the page body, set through a one-off script
                webView.settings.javaScriptEnabled = true
                webView.loadUrl("javascript:document.body.style.marginBottom=\"35%\"; void 0")
                webView.settings.javaScriptEnabled = false
                super.onPageFinished(webView, url)
                // leftScreen is set in onDestroyView. It stops page callbacks that arrive later from
                // touching a view that may no longer exist; the posted block checks it again for
                // the same reason.
                if (!leftScreen) {
                    showContent()
                    // The delayed block shows the scroll button and checks the current position,
                    // so a page short enough to already be at the bottom shows the confirmation
                    // buttons without any scrolling.
                    requireView().findViewById<ScrollableWebView>(R.id.gdprWebview)?.postDelayed({
                        if (!leftScreen) {
                            enterButtonScroll()
                            validateBottom(requireView().findViewById<ScrollableWebView>(R.id.gdprWebview).scrollY)
                        }
                    }, 200)

                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Favicon requests get an empty response
                request?.let { webRequest ->
                    if (!webRequest.isForMainFrame) {
                        if (!webRequest.url.path.equals(FAV_ICON_PATH)) {
                            return null
                        }
                        // The favicon gets an image/png response built here, in place of a network
                        // request.
                        return WebResourceResponse("image/png", null, BufferedInputStream(null))
                    }
                } ?: return null
                return null
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning true keeps the WebView from navigating; a null request, a missing
                // context or an unhandled scheme returns false, which lets the WebView load the
                // URL itself.
                return request?.let { webRequest ->
                    val url = webRequest.url.toString()
                    val startsWithHttpOrHttpsProtocol = url.startsWith("http://") || url.startsWith("https://")
                    if (startsWithHttpOrHttpsProtocol) {
                        // Web links are handed to Utils.openUrl, so the terms page itself stays
                        // loaded.
                        Utils.openUrl(activity, url)
                    } else {
                        if (url.startsWith("tel:")) {
                            view?.context?.let {
                                // tel: links open the dialer with the number filled in, without
                                // placing the call.
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                                it.startActivity(intent)
                            } ?: return false
                        } else {
                            if (url.startsWith("mailto:")) {
                                view?.context?.let {
                                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    try {
                                        // If no app can handle mailto:, the exception is caught
                                        // and nothing happens; the link still counts as handled.
                                        it.startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                } ?: return false
                            } else {
                                return false
                            }
                        }
                    }
                    return true
                } ?: return false
            }
        }
    }

    /**
     * Skipped while the confirmation container is visible, because the scroll button is not needed
     * once the user has reached the bottom.
     */
    private fun enterButtonScroll() {
        if (requireView().findViewById<ConstraintLayout>(R.id.confirmationContainer).visibility == View.VISIBLE) {
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.scrollContainer).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.scrollButton)?.let {
            it.post {
                val vg = (it.parent as ViewGroup)
                // Shifting the button down by its parent's height minus its top places it just
                // below the parent's bottom edge, for example a parent of height 200 and a top of
                // 120 gives 80; animating translationY to 0 then slides it up while alpha goes to
                // 1.
                val enterY = vg.height - it.top
                it.y += enterY
                it.animate()
                        .alpha(1f)
                        .translationY(0.toFloat())
                        .setDuration(BUTTON_ANIMATION_DURATION)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            isButtonDisplayed = true
                        }
                        .start()
            }
        }
    }

    private fun exitButtonScroll() {
        // isDisappearing stops repeated scroll events from stacking exit animations; it is cleared
        // only in the end action.
        if (isDisappearing) {
            return
        } else {
            isDisappearing = true
        }
        requireView().findViewById<ImageView>(R.id.scrollButton)?.let {
            it.post {
                val vg = (it.parent as ViewGroup)
                // The exit moves the button the same distance that enterButtonScroll shifted it
                // in, so it slides out below the parent while fading.
                val exitY = vg.height - it.top
                it.animate()
                        .alpha(0f)
                        .translationY(exitY.toFloat())
                        .setDuration(BUTTON_ANIMATION_DURATION)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            // The container is hidden only after the animation ends, and both
                            // flags are reset so the button can enter again.
                            requireView().findViewById<ConstraintLayout>(R.id.scrollContainer).visibility = View.GONE
                            isDisappearing = false
                            isButtonDisplayed = false
                        }
                        .start()
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The accept button is enabled only while the age switch is on.
        requireView().findViewById<VCFTextView>(R.id.acceptButton).isEnabled = isChecked
        if (isChecked) {
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ConfirmAgeRequir", Globals.Companion.AnalyticsCategory.AUTH.category)
        }
    }

    private fun prepareToolbar() {
        // The title comes from the i18n manager, given the local string resource and its i18n key.
        val titleValue = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.gdpr_page_title), R.string.gdpr_page_title_i18n)
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = titleValue
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        // Stopping the load and setting leftScreen before super lets page callbacks that come
        // later find the flag already set.
        view?.findViewById<WebView>(R.id.gdprWebview)?.stopLoading()
        leftScreen = true
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Does the same as onDestroyView, for the case where the fragment itself is destroyed.
        view?.findViewById<WebView>(R.id.gdprWebview)?.stopLoading()
        leftScreen = true
        super.onDestroy()
    }

    /******** Views ************/

    override fun readBundle() {
        // A missing argument falls back to an empty UserModel and does not throw.
        user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()
    }

    override fun showContent() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Shows a dialog and does not change the flipper; when the i18n lookup gives null, the title
     * falls back to the string resource.
     */
    override fun showGenericErrorView(message: String?) {
        val tryAgain = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
                ?: getString(R.string.error_message_generic_title)

        val msg =  when {
            // A null or blank message is replaced by the resolved generic message.
            message.isNullOrBlank() -> TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n)
                    ?: getString(R.string.error_message_generic_message)
            else -> message
        }
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(tryAgain, msg, getString(R.string.ok))
        }
    }

    override fun showEmptyView() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * Like showGenericErrorView, this only shows a dialog; the flipper's no-network child is shown
     * nowhere in this code.
     */
    override fun showConnectionError() {
        val tryAgainTitle = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
                ?: getString(R.string.error_message_internet_title)
        val tryAgainMsg = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
                ?: getString(R.string.error_message_internet_message)
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(tryAgainTitle, tryAgainMsg, getString(R.string.ok))
        }
    }

    /**
     * The activity removes all fragments and then pushes profile step 2 with the user the
     * presenter returns, so back does not return to these terms.
     */
    override fun onTermsAcceptedSuccessfully(user: UserModel) {
        (activity as CompleteSessionActivity).apply {
            removeAllFragments()
            pushFragment(ConfirmProfileStep2Fragment.newInstance(user), ConfirmProfileStep2Fragment.TAG, true)
        }
    }

    override fun getPresenter(): Presenter<*> {
        return gdprPresenter
    }
}
