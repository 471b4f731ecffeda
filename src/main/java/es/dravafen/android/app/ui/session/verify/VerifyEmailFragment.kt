/*
 * Shows the step that asks a newly registered user to confirm their email, with the address from
 * the fragment arguments drawn in bold white inside the message. The open-email button launches an
 * email app through a chooser, or shows an error dialog when none exists. The advance button asks
 * VerifyEmailPresenter to validate the session. The presenter switches the flipper to loading,
 * then back to content, and calls onUserVerified, onUserStillNotVerified or showGenericErrorView
 * according to the API error code. setupUI reads user, so readBundle must have filled it first,
 * otherwise the empty default UserModel is shown.
 */
package es.dravafen.android.app.ui.session.verify

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cr.legend.base.framework.view.text.TypefaceSpan

import es.dravafen.android.app.R
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.app.ui.session.gdpr.GDPRFragment
import es.dravafen.android.app.util.membership.VCFAlertDialog2
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.fragment_verify_email.*

class VerifyEmailFragment : VCFBaseViewFragment(), VerifyEmailContract.View {

    // region properties
    private val verifyEmailPresenter: VerifyEmailPresenter by lazy { VerifyEmailPresenter(context, this) }

    // Starts as an empty UserModel so the field is never null; readBundle replaces it.
    private var user: UserModel = UserModel()
    // endregion

    // region overrided

    override fun getPresenter(): VerifyEmailPresenter {
        return this.verifyEmailPresenter
    }

    // Reads the user stored by newInstance under the same key, and falls back to an empty
    // UserModel when that argument is absent; requireArguments throws if the fragment has no
    // arguments at all.
    override fun readBundle() {
        // get the bundle argument
        this@VerifyEmailFragment.user = requireArguments().getParcelable<UserModel>(BUNDLE_EXTRA_USER) ?: UserModel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }
    // endregion

    // region VerifyEmailContract implementation

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showConnectionError() {
        // Each text is first looked up through TPI18nManager, and the bundled string resource is
        // used when that lookup returns null.
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.error_message_internet_title),
                    R.string.error_message_internet_title_i18n) ?: getString(R.string.error_message_internet_title),
                TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.error_message_internet_message),
                    R.string.error_message_internet_message_i18n) ?: getString(R.string.error_message_internet_message),
                getString(R.string.ok))
        }
    }

    override fun showGenericErrorView(customMessage: String?) {
        with(ExtensionUtils) {
            // A non-blank message, such as the API error message passed by the presenter, replaces
            // the generic body; a null or blank one falls back to the translated generic message,
            // while the title is always the generic one.
            childFragmentManager.showErrorDialog(
                TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.error_message_generic_title),
                    R.string.error_message_generic_title_i18n) ?: getString(R.string.error_message_generic_title),
                if (customMessage.isNullOrBlank()) TPI18nManager.getI18nInstance(context).resolveString(
                        getString(R.string.error_message_generic_message),
                        R.string.error_message_generic_message_i18n) ?: getString(R.string.error_message_generic_message) else customMessage,
                getString(R.string.ok))
        }
    }

    override fun onUserVerified() {
        // The presenter calls this for error code 400200; the cast requires
        // CompleteSessionActivity as host, and any other host throws ClassCastException.
        val parent = activity as CompleteSessionActivity
        parent.removeAllFragments()
        parent.pushFragment(GDPRFragment.newInstance(this.user), GDPRFragment.TAG, true)
    }

    override fun onUserStillNotVerified() {
        // The presenter calls this for error code 400019; the screen stays on its content, so the
        // user can confirm the email and press advance again.
        VCFAlertDialog2.newInstance()
                .setTitle(getString(R.string.error_message_generic_title))
                .setMessage(getString(R.string.verify_email_not_verified_message))
                .setRightButton(getString(R.string.ok))
                .show(childFragmentManager)
    }
    // endregion

    // region inner methods

    private fun prepareToolbar() {
        // configure the toolbar
        toolbarTitle.text = getString(R.string.verify_email_page_title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            // activity is null once the fragment is detached, so a late click does nothing.
            activity?.onBackPressed()
        }
    }

    private fun setupUI() {
        prepareToolbar()

        // A null email is formatted as an empty string, so the placeholder simply disappears from
        // the message.
        message.text = getString(R.string.verify_email_message, user.email ?: "")
        // Must run after the text is set, because it searches the formatted text for the address.
        highlightUserEmail()

        openEmail.setOnClickListener {
            try {
                // Search in the device an email client that can send an email
                val intent = Intent(Intent.ACTION_MAIN)
                // ACTION_MAIN with CATEGORY_APP_EMAIL matches launchable email apps rather than a
                // compose screen.
                intent.addCategory(Intent.CATEGORY_APP_EMAIL)
                // The title may be null when no translation resolves; createChooser accepts a null
                // title.
                val title = TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.forgot_password_choose_email_client),
                    R.string.forgot_password_choose_email_client_i18n)
                // The chooser itself always starts, so a missing email app is found beforehand.
                if (intent.resolveActivity(requireContext().packageManager) == null) throw ActivityNotFoundException()
                startActivity(Intent.createChooser(intent, title))
            } catch (e: ActivityNotFoundException) {
                // There is no email client in the device
                var error = TPI18nManager.getI18nInstance(context).resolveString(
                    getString(R.string.error_no_email_client),
                    R.string.forgot_password_no_email_client_installed_error_i18n)
                // Same fallback as the other texts: the local resource when no translation exists.
                if (error == null) error = getString(R.string.error_no_email_client)

                with(ExtensionUtils) {
                    childFragmentManager.showErrorDialog(
                        getString(R.string.error_message_generic_title),
                        error,
                        getString(R.string.ok))
                }
            }

            // send analytics event
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenEmailAPP", Globals.Companion.AnalyticsCategory.AUTH.category)
        }

        // The presenter shows the loading child and calls validateSession; the answer arrives as a
        // ValidateSessionEvent on the main thread and is routed back to this view by its error
        // code.
        this.advanceButton.setOnClickListener {
            // load the profile
            this.verifyEmailPresenter.getUserProfile(user.uuid ?: "")
        }
    }
    // endregion

    // region text helpers
    private fun highlightUserEmail() {
        val currentText = message.text
        val str = SpannableString(currentText)
        // Without an email there is nothing to highlight and the plain text stays.
        val email = user.email ?: return
        val lastReference = currentText.indexOf(email)
        // Returns when the formatted message does not contain the address, leaving the text
        // unstyled.
        if (lastReference < 0) return

        val font = Typeface.create(ResourcesCompat.getFont(requireContext(), R.font.roboto_bold), Typeface.NORMAL)
        // Both spans cover the same range; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // unstyled.
        str.setSpan(TypefaceSpan("", font), lastReference, lastReference+email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.white)), lastReference, lastReference+email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The SpannableString is assigned back, because the spans were added to a copy of the
        // text.
        message.text = str
    }
    // endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_email, container, false)
    }

    // region static methods
    companion object {
        val TAG = VerifyEmailFragment::class.java.canonicalName

        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"

        /**
         * The user travels as a Parcelable argument under BUNDLE_EXTRA_USER, the key readBundle
         * reads back.
         */
        fun newInstance(user: UserModel): VerifyEmailFragment {
            // get the instance
            val fragment = VerifyEmailFragment()
            val args = Bundle()
            args.putParcelable(BUNDLE_EXTRA_USER, user)
            fragment.arguments = args
            return fragment
        }

        /**
         * The flipper child indexes: 0 is the content and 1 is the loading view, used by
         * showContent and showLoading.
         */
        private const val FLIPPER_POSITION_CONTENT: Int = 0
        private const val FLIPPER_POSITION_LOADING: Int = 1
    }

}
