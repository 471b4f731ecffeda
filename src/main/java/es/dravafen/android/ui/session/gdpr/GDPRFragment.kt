/*
 * Shows a remote terms page in a WebView and lets the user accept it once they have scrolled to
 * the end and confirmed their age. onViewCreated wires the listeners and starts loadContent, which
 * shows the loading child of the flipper. The WebViewClient's onPageFinished then shows the
 * content and brings up the scroll button. Scroll callbacks from the WebView drive validateBottom,
 * which slides in the confirmation buttons or hides the scroll button. The flags
 * isButtonDisplayed, isDisappearing and leftScreen are shared between these callbacks and their
 * deferred animation end actions. Accepting hands a copy of the user to the presenter, and the
 * View callbacks below switch fragments or show error dialogs.
 */
package es.dravafen.android.ui.session.gdpr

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
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentGdprBinding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.session.gdprreject.GDPRRejectFragment
import es.dravafen.android.ui.session.profile.step2.ConfirmProfileStep2Fragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.openUrl
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import cr.legend.base.framework.widget.ScrollableWebView
import java.io.BufferedInputStream
import java.util.Locale

class GDPRFragment : VCFBaseViewFragment(), GDPRContract.View, CompoundButton.OnCheckedChangeListener {
  /**
   * Created on first use, either by acceptTerms or by getPresenter, with whatever context the
   * fragment has at that moment.
   */
  private val gdprPresenter: GDPRPresenter by lazy { GDPRPresenter(context, this) }
  private lateinit var binding: FragmentGdprBinding
  private var connectivityErrorView: View? = null
  private var emptyErrorView: View? = null
  private var genericErrorView: View? = null
  /**
   * True while the exit animation runs, so repeated scroll events do not start it again.
   */
  private var isDisappearing = false
  /**
   * Becomes true only when the enter animation ends and false only when the exit animation ends,
   * so it lags behind visibility changes.
   */
  private var isButtonDisplayed = false
  private var user: UserModel = UserModel()
  /**
   * Set in onDestroy; the page-finished callbacks check it so they don't touch views after the
   * fragment is destroyed.
   */
  private var leftScreen = false

  companion object {
    val TAG: String = GDPRFragment::class.java.canonicalName
    private const val BUTTON_ANIMATION_DURATION = 250L
    private const val BUTTONS_CONTAINER_ANIMATION_DURATION = 600L
    private const val SCROLL_DURATION = 650L
    /**
     * Pixel tolerance: a scroll position within 30 px of the end counts as the bottom, and the
     * scroll button is hidden only once y passes 30.
     */
    private const val SCROLL_Y_DIFF = 30
    private const val BUNDLE_EXTRA_USER = "bundle_extra_user"
    /**
     * These indices must match the order of the flipper's children in the layout.
     */
    private const val FLIPPER_POSITION_CONTENT = 0
    private const val FLIPPER_POSITION_LOADING = 1
    private const val FLIPPER_POSITION_NO_NETWORK = 2
    private const val FLIPPER_POSITION_GENERIC_ERROR = 3
    private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    private const val FAV_ICON_PATH = "/favicon.ico"

    fun newInstance(user: UserModel): GDPRFragment = GDPRFragment().apply { arguments = Bundle().apply { putParcelable(BUNDLE_EXTRA_USER, user) } }
  }

  /**
   * Fragment lifecycle methods
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    ValenciaApplication.getInstance(context)?.setScreenName(activity, "Registration", null)

    binding = FragmentGdprBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)

    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenTermsCond", Globals.Companion.AnalyticsCategory.NAVIGATION.category)

    setupUI()
    // Runs after setupUI so the WebViewClient is installed before loading, otherwise
    // onPageFinished would never reach this fragment.
    loadContent()
  }

  override fun onDestroy() {
    binding.gdprWebview.stopLoading()
    leftScreen = true
    super.onDestroy()
  }

  private fun rejectTerms() {
    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("DenyTermsCond", Globals.Companion.AnalyticsCategory.AUTH.category)

    (activity as CompleteSessionActivity).run {
      pushFragment(GDPRRejectFragment.newInstance(), GDPRRejectFragment.TAG, true)
    }
  }

  override fun readBundle() {
    // requireArguments throws if no arguments were set; a missing user entry falls back to an
    // empty UserModel.
    user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()
  }

  private fun setupUI() {
    prepareToolbar()
    // Each error child is looked up by flipper index, and tapping any of them retries the whole
    // page load.
    connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
    genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
    emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
    connectivityErrorView?.setOnClickListener { loadContent() }
    genericErrorView?.setOnClickListener { loadContent() }
    emptyErrorView?.setOnClickListener { loadContent() }
    with(binding) {
      acceptButton.setOnClickListener { acceptTerms() }
      rejectButton.setOnClickListener { rejectTerms() }
      scrollButton.setOnClickListener { performScroll() }
      ageSwitch.setOnCheckedChangeListener(this@GDPRFragment)
      gdprWebview.webViewClient = getWebViewClient()
      gdprWebview.setListener(object : ScrollableWebView.OnScrollChangedListener {
        override fun onScrollChanged(
          x: Int,
          y: Int,
          oldX: Int,
          oldY: Int
        ) {
          // Upward scrolling does nothing until the very top is reached, where the scroll button
          // is offered again.
          if (y > oldY) {
            // Scrolling down
            validateBottom(y)
          } else if (y == 0) {
            // At TOP of the scroll
            enterButtonScroll()
          }
        }
      })
    }
  }

  private fun prepareToolbar() {
    val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
    requireView().findViewById<TextView>(R.id.toolbarTitle).text =
      TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.gdpr_page_title), R.string.gdpr_page_title_i18n)
    toolbar.setNavigationIcon(R.drawable.ic_back)
    toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
  }

  /**
   * Example: with content height 2000 and WebView height 800, the bottom threshold is 2000 - 800 -
   * 30 = 1170. At y = 1170 the confirmation container is revealed once, and it stays visible
   * afterwards.
   */
  private fun validateBottom(y: Int) {
    if (isAtBottom(y)) {
      if(binding.confirmationContainer.visibility != View.VISIBLE) {
        binding.confirmationContainer.visibility = View.VISIBLE
        // Posted so the container has been measured after becoming visible. It is pushed down by
        // its own height and then animated back to translationY 0, so it slides up from below.
        binding.confirmationContainer.post {
          val translate = binding.confirmationContainer.height.toFloat()
          binding.confirmationContainer.y += translate
          binding.confirmationContainer.animate()
            .translationY(0f)
            .setDuration(BUTTONS_CONTAINER_ANIMATION_DURATION)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
        }
      }
    }
    else if (y > SCROLL_Y_DIFF && isButtonDisplayed) {
      exitButtonScroll()
    }
  }

  private fun isAtBottom(y: Int): Boolean =
    (binding.gdprWebview.scrollableContentHeight - binding.gdprWebview.height) - SCROLL_Y_DIFF <= y

  private fun performScroll() {
    val animation = ObjectAnimator.ofInt(
      binding.gdprWebview, "scrollY",
      binding.gdprWebview.scrollY,
      binding.gdprWebview.scrollableContentHeight
    )
    animation.interpolator = DecelerateInterpolator()
    animation.setDuration(SCROLL_DURATION).start()
  }

  private fun enterButtonScroll() {
    // The scroll button is only offered while the confirmation buttons are still hidden.
    if(binding.confirmationContainer.visibility != View.VISIBLE) {
      binding.scrollContainer.visibility = View.VISIBLE
      // Posted so layout is done; the button is moved down by the distance from its top to its
      // parent's bottom, then animated back into place.
      binding.scrollButton.post {
        val visibleDistance = (binding.scrollButton.parent as ViewGroup).height - binding.scrollButton.top
        binding.scrollButton.y += visibleDistance
        binding.scrollButton.animate().alpha(1f).translationY(0f)
          .setDuration(BUTTON_ANIMATION_DURATION).setInterpolator(AccelerateDecelerateInterpolator())
          .withEndAction { isButtonDisplayed = true }
          .start()
      }
    }
  }

  private fun exitButtonScroll() {
    if (!isDisappearing) {
      isDisappearing = true
      binding.scrollButton.post {
        val visibleDistance = (binding.scrollButton.parent as ViewGroup).height - binding.scrollButton.top
        // Slides the button below its parent's bottom while fading it out. The end action resets
        // both flags and removes the container from layout with GONE.
        binding.scrollButton.animate().alpha(0f).translationY(visibleDistance.toFloat()).setDuration(BUTTON_ANIMATION_DURATION)
          .setInterpolator(AccelerateDecelerateInterpolator())
          .withEndAction {
            isDisappearing = false
            isButtonDisplayed = false
            binding.scrollContainer.visibility = View.GONE
          }
          .start()
      }
    }
  }

  private fun acceptTerms() {
    ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ConfirmTermsCond", Globals.Companion.AnalyticsCategory.AUTH.category)

    // Sends a copy with acceptedTerms set, leaving this fragment's user unchanged.
    gdprPresenter.acceptTerms(user.copy(acceptedTerms = true))
  }

  private fun loadContent() {
    showLoading()
    // The default locale's string form, for example "es_ES", fills the format placeholder in the
    // terms URL.
    val url = String.format(Globals.TERMS_AND_CONDITIONS_URL, Locale.getDefault().toString())
    binding.gdprWebview.loadUrl(url)
  }

  private fun getWebViewClient(): WebViewClient {
    return object : WebViewClient() {
      override fun onPageFinished(
        view: WebView,
        url: String
      ) {
        with(view) {
          // Injects a 35% bottom margin into the page body.
          settings.javaScriptEnabled = true
          loadUrl("javascript:document.body.style.marginBottom=\"35%\"; void 0")
          settings.javaScriptEnabled = false
        }
        super.onPageFinished(view, url)

        if (!leftScreen) {
          showContent()
          // After 200 ms, validateBottom runs with the current position. Example: content 820 and
          // view 800 give a threshold of -10, so at scrollY 0 a short page shows the confirmation
          // buttons without any scrolling.
          binding.gdprWebview.postDelayed({
            if (!leftScreen) {
              enterButtonScroll()
              validateBottom(binding.gdprWebview.scrollY)
            }
          }, 200)
        }
      }

      /**
       * Intercepts subresource favicon requests and answers them with an empty image response.
       */
      override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // Only subresource requests whose path is exactly /favicon.ico are answered here;
        // returning null lets the WebView load everything else itself.
        return if (request != null && !request.isForMainFrame && request.url.path == FAV_ICON_PATH) {
          WebResourceResponse("image/png", null, BufferedInputStream(null))
        } else null
      }

      override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        var hasOverridden = false
        // A null request or URL leaves hasOverridden false, so the WebView handles it.
        request?.url?.toString()?.let {
          when {
            // Web links open through openUrl instead of inside this WebView, tel: links open the
            // dialer, and for mailto: links a missing mail app is ignored.
            it.startsWith("http://") || it.startsWith("https://") -> openUrl(context, it)
            it.startsWith("tel:") && view?.context != null -> {
              val intent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse(it)
              )
              view.context.startActivity(intent)
            }
            it.startsWith("mailto:") && view?.context != null -> {
              val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(it)
              )
              try {
                view.context.startActivity(intent)
              } catch (e: ActivityNotFoundException) {
              }
            }
            else -> return hasOverridden
          }
          hasOverridden = true
        }
        return hasOverridden
      }
    }
  }

  /**
   * Switch listener
   */
  override fun onCheckedChanged(
    button: CompoundButton,
    checked: Boolean
  ) {
    // The accept button's enabled state mirrors the age switch, and the analytics event is sent
    // only when the switch is turned on.
    binding.acceptButton.isEnabled = checked
    if (checked) ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ConfirmAgeRequir", Globals.Companion.AnalyticsCategory.AUTH.category)
  }

  /**
   * Flipper configuration
   */
  override fun showLoading() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
  }

  override fun showContent() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
  }

  override fun showEmptyView() {
    showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
  }

  override fun onTermsAcceptedSuccessfully(user: UserModel) {
    (activity as CompleteSessionActivity).apply {
      // Clears the fragment stack before pushing the next profile step, so back navigation cannot
      // return to this page.
      removeAllFragments()
      pushFragment(ConfirmProfileStep2Fragment.newInstance(user), ConfirmProfileStep2Fragment.TAG, true)
    }
  }

  override fun showGenericErrorView(message: String?) {
    with(ExtensionUtils) {
      // Each text prefers the i18n-resolved string and falls back to the resource when resolution
      // returns null. A non-blank message argument takes precedence over the generic message.
      childFragmentManager.showErrorDialog(
        TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
          ?: getString(R.string.error_message_generic_title),
        message?.takeIf { it.isNotBlank() }
          ?: (TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n)
            ?: getString(R.string.error_message_generic_message)),
        getString(R.string.ok)
      )
    }
  }

  override fun showConnectionError() {
    with(ExtensionUtils) {
      childFragmentManager.showErrorDialog(
        TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
          ?: getString(R.string.error_message_internet_title),
        TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
          ?: getString(R.string.error_message_internet_message),
        getString(R.string.ok)
      )
    }
  }

  /**
   * Calling this is enough to trigger the lazy creation of the presenter.
   */
  override fun getPresenter(): Presenter = gdprPresenter
}
