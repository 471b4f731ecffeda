/*
 * Collects the user's city and country as the final profile step and submits the updated user
 * through the presenter. The country is never typed: focusing or tapping its field hides the
 * keyboard and then launches an in-app picker, whose result fills selectedCountry. Saving requires
 * a chosen country; the skip menu item submits the user without these edits. A view flipper
 * switches between content, loading and empty states, and two constraint sets are swapped whenever
 * the keyboard shows or hides. The window is put in resize mode when the view is created and back
 * to pan mode when the fragment is destroyed.
 */
package es.dravafen.android.ui.session.profile.step4

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentConfirmProfileStep4Binding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.session.profile.confirmed.ProfileConfirmedFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.setCustomFontAndColorToMenuItems
import es.dravafen.android.utils.tools.KeyboardUtils
import es.dravafen.android.utils.views.KeyboardConstraintLayout

/**
 * Acts as the presenter's view, the toolbar's menu listener and the keyboard listener of its own
 * constraint layout.
 */
class ConfirmProfileStep4Fragment : VCFBaseViewFragment(), ConfirmProfileStep4Contract.View, Toolbar.OnMenuItemClickListener,
    KeyboardConstraintLayout.KeyboardVisibilityListener {
  private lateinit var binding: FragmentConfirmProfileStep4Binding
  /**
   * Starts empty, is replaced from the arguments in onViewCreated, and is replaced again by a copy
   * carrying the new city and country on save.
   */
  private var user: UserModel = UserModel()
  private var connectivityErrorView: View? = null
  private var genericErrorView: View? = null
  private var emptyErrorView: View? = null
  /**
   * Snapshot of the layout as inflated, restored when the keyboard hides.
   */
  private lateinit var constraintOriginal: ConstraintSet
  /**
   * Compact variant of the same layout, applied while the keyboard is visible.
   */
  private lateinit var constraintCopy: ConstraintSet
  /**
   * Null means no country has been chosen; saveCountryAndCity then shows an error instead of
   * submitting.
   */
  private var selectedCountry: CountryModel? = null
  private val presenter by lazy { ConfirmProfileStep4Presenter(context, this) }

  companion object {
    val TAG = ConfirmProfileStep4Fragment::class.java.simpleName
    private const val BUNDLE_EXTRA_USER = "bundle_extra_user"
    /**
     * These indices must match the order of the flipper's children in the layout, as they are used
     * both to show states and to fetch the error views.
     */
    private const val FLIPPER_POSITION_CONTENT = 0
    private const val FLIPPER_POSITION_LOADING = 1
    private const val FLIPPER_POSITION_NO_NETWORK = 2
    private const val FLIPPER_POSITION_GENERIC_ERROR = 3
    private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    private const val COUNTRY_REQUEST_CODE = 100

    /**
     * The user travels as a Parcelable argument, so it is read back in onViewCreated rather than
     * kept in a field set here.
     */
    fun newInstance(user: UserModel): ConfirmProfileStep4Fragment {
      val fragment = ConfirmProfileStep4Fragment()
      val bundle = Bundle()
      bundle.putParcelable(BUNDLE_EXTRA_USER, user)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentConfirmProfileStep4Binding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Resize mode lets the keyboard shrink the layout; onDestroy restores pan mode for the rest of
    // the activity.
    activity?.window?.setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE)

    // A missing argument falls back to an empty user instead of failing.
    user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()

    setupUI()
    loadContent()
  }

  private fun loadContent() {
    // Seeding the selection from the user lets a country already on the profile pass the save
    // check without reopening the picker.
    selectedCountry = user.country

    binding.userCity.setText(user.city ?: "")
    binding.userCountry.setText(selectedCountry?.name ?: "")
  }

  private fun setupUI() {
    prepareToolbar()

    connectivityErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
    genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
    emptyErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)

    constraintOriginal = ConstraintSet()
    // Both sets clone the same inflated layout, so the original must be captured before the copy
    // below is altered.
    constraintOriginal.clone(binding.constraintLayout)

    constraintCopy = ConstraintSet()
    constraintCopy.clone(binding.constraintLayout)

    // Compact layout used while the keyboard is visible
    constraintCopy.connect(binding.userCountry.id, ConstraintSet.BOTTOM, binding.animationMiddleGuideline.id, ConstraintSet.TOP, 0)
    constraintCopy.connect(binding.finishButton.id, ConstraintSet.TOP, binding.userCity.id, ConstraintSet.BOTTOM, 0)
    constraintCopy.clear(binding.userCountry.id, ConstraintSet.TOP)
    constraintCopy.clear(binding.finishButton.id, ConstraintSet.BOTTOM)
    constraintCopy.setVisibility(binding.textInfoGroup.id, View.GONE)

    // Every error view retries the same save, re-running the country check before calling the
    // presenter.
    connectivityErrorView?.setOnClickListener {
      saveCountryAndCity()
    }

    genericErrorView?.setOnClickListener {
      saveCountryAndCity()
    }

    emptyErrorView?.setOnClickListener {
      saveCountryAndCity()
    }

    binding.finishButton.setOnClickListener {
      saveCountryAndCity()
    }

    // Returns true for every action, so non-done actions are consumed as well.
    binding.userCity.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_DONE) saveCountryAndCity()
      return@setOnEditorActionListener true
    }

    binding.userCity.addTextChangeListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        binding.userCity.setError(null)
        // The text is trimmed, so a city of only spaces, such as "  ", disables the button.
        binding.finishButton.isEnabled = binding.userCity.text.trim().isNotEmpty()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })

    // TYPE_NULL stops a soft keyboard from opening for this field. Focusing it, or tapping it while
    // it has focus, opens the country picker instead of allowing text entry.
    binding.userCountry.setInputType(InputType.TYPE_NULL)
    // The first tap gives the field focus and opens the picker here; later taps while it keeps
    // focus go through the click listener below.
    binding.userCountry.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus) {
        hideKeyboard {
          openCountrySelector()
        }
      }
    }

    binding.userCountry.inputEditText.setOnClickListener {
      if (it.hasFocus()) {
        hideKeyboard {
          openCountrySelector()
        }
      }
    }

    binding.constraintLayout.setKeyboardVisibilityListener(this)
  }

  private fun prepareToolbar() {
    val template = TPI18nManager.getI18nInstance(context)
        .resolveString(getString(R.string.confirm_profile_step_title), R.string.confirm_profile_step_title_i18n)
        ?: getString(R.string.confirm_profile_step_title)

    // The resolved template receives 5 and 5 as its two format arguments.
    binding.toolbarTitle.text = String.format(template, 5, 5)

    binding.toolbar.setNavigationIcon(R.drawable.ic_back)
    binding.toolbar.setNavigationOnClickListener {
      activity?.onBackPressed()
    }

    binding.toolbar.inflateMenu(R.menu.profile_step)
    binding.toolbar.setOnMenuItemClickListener(this)

    context?.let {
      binding.toolbar.menu.setCustomFontAndColorToMenuItems(it, getString(R.string.robotoMedium), R.color.white)
    }
  }

  private fun openCountrySelector() {
    val deepLinkUri = Uri.Builder()
        .scheme("valenciacf")
        .authority("app")
        .appendPath("country.picker")
        .build()
    val callIntent = Intent(Intent.ACTION_VIEW, deepLinkUri)
    callIntent.setPackage(context?.packageName)
    callIntent.addCategory(Intent.CATEGORY_BROWSABLE)

    // The chosen country comes back through onActivityResult under this request code.
    startActivityForResult(callIntent, COUNTRY_REQUEST_CODE)
  }

  /**
   * Skip submits the user as received, without the city or country typed here; every click is
   * reported as handled.
   */
  override fun onMenuItemClick(item: MenuItem?): Boolean {
    when (item?.itemId) {
      R.id.navigation_skip -> {
        completeRegistration()
      }
    }

    return true
  }

  private fun saveCountryAndCity() {
    val country = selectedCountry
    if (country != null) {
      // The city is trimmed before storing, and the country is the local copy that was just
      // null-checked.
      user = user.copy(city = binding.userCity.text.trim().toString(), country = country)
      completeRegistration()
    } else {
      val errorMsg = TPI18nManager.getI18nInstance(context)
          .resolveString(getString(R.string.confirm_profile_step_4_empty_country_error), R.string.confirm_profile_step_4_empty_country_error_i18n)
          ?: getString(R.string.confirm_profile_step_4_empty_country_error)
      with(ExtensionUtils) {
        childFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), errorMsg, getString(R.string.ok))
      }
    }
  }

  /**
   * The presenter reports back through onSavedUserSuccessfully or the loading and error methods
   * below.
   */
  private fun completeRegistration() {
    presenter.completeRegistration(user = user)
  }

  override fun onSavedUserSuccessfully() {
    ValenciaApplication.getInstance(requireContext())?.sendAnalyticsEvent("ProfileCreated", Globals.Companion.AnalyticsCategory.AUTH.category)

    // The cast assumes the host activity is CompleteSessionActivity.
    val activity = activity as CompleteSessionActivity
    activity.pushFragment(fragment = ProfileConfirmedFragment.newInstance(), tag = ProfileConfirmedFragment.TAG, true)
  }

  override fun getPresenter(): Presenter {
    return presenter
  }

  override fun showLoading() {
    binding.flipper.displayedChild = FLIPPER_POSITION_LOADING
  }

  override fun showContent() {
    binding.flipper.displayedChild = FLIPPER_POSITION_CONTENT
  }

  /**
   * Connection errors appear as a dialog rather than the flipper's no-network view.
   */
  override fun showConnectionError() {
    val title = TPI18nManager.getI18nInstance(context)
        .resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
        ?: getString(R.string.error_message_internet_title)
    val message = TPI18nManager.getI18nInstance(context)
        .resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
        ?: getString(R.string.error_message_internet_message)

    with(ExtensionUtils) {
      childFragmentManager.showErrorDialog(title = title, text = message!!, buttonText = getString(R.string.ok))
    }
  }

  override fun showGenericErrorView(message: String?) {
    val title = TPI18nManager.getI18nInstance(context)
        .resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
        ?: getString(R.string.error_message_generic_title)
    var errorMessage = message

    // A null or blank message from the caller is replaced by the localized generic message.
    if (errorMessage.isNullOrBlank()) {
      errorMessage = TPI18nManager.getI18nInstance(context)
          .resolveString(getString(R.string.error_message_generic_message), R.string.error_message_generic_message_i18n)
          ?: getString(R.string.error_message_generic_message)
    }

    with(ExtensionUtils) {
      childFragmentManager.showErrorDialog(title = title, text = errorMessage!!, buttonText = getString(R.string.ok))
    }
  }

  override fun showEmptyView() {
    binding.flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
  }

  /**
   * Any result carrying data for this request code is applied; if the "extra_country" extra is
   * missing, the selection becomes null and the finish button is disabled.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == COUNTRY_REQUEST_CODE && data != null) {
      selectedCountry = data.getParcelableExtra<CountryModel>("extra_country")

      binding.userCountry.setText(selectedCountry?.name ?: "")

      binding.finishButton.isEnabled = selectedCountry != null
    }
  }

  /**
   * Runs the callback only after the keyboard is gone: right away when it was not visible,
   * otherwise when the receiver reports RESULT_HIDDEN. Nothing runs if the fragment has no
   * activity.
   */
  private fun hideKeyboard(onKeyboardHidden: () -> Unit) {
    if (activity == null) return

    val handler = Handler()
    val isVisible = KeyboardUtils.hideKeyboard(requireActivity(), object : ResultReceiver(handler) {
      override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == InputMethodManager.RESULT_HIDDEN) {
          onKeyboardHidden.invoke()
        }
      }
    })

    // A false return means there was no keyboard to hide, so no receiver callback will arrive.
    if (!isVisible) {
      onKeyboardHidden.invoke()
    }
  }

  override fun onDestroy() {
    // Undoes the resize mode set in onViewCreated.
    requireActivity().window.setSoftInputMode(SOFT_INPUT_ADJUST_PAN)

    super.onDestroy()
  }

  override fun onKeyboardVisibilityChanged(visible: Boolean) {
    // Posting defers the swap to the view's message queue, and beginDelayedTransition animates the
    // switch between the two constraint sets.
    getView()?.post {
      TransitionManager.beginDelayedTransition(binding.constraintLayout as ViewGroup)
      if (!visible) constraintOriginal.applyTo(binding.constraintLayout)
      else constraintCopy.applyTo(binding.constraintLayout)
    }
  }
}
