/*
 * Shows the "verify your e-mail" screen for a user passed in the arguments, with the address
 * highlighted in the message. It offers a button that opens an e-mail app chooser and an advance
 * button that asks the presenter to recheck the session. The presenter answers through the
 * contract callbacks: it switches the flipper between loading and content, shows error dialogs, or
 * leads to the GDPR step on the host activity. The user must be put in the arguments through
 * newInstance so that readBundle can restore it.
 */
package es.dravafen.android.ui.session.verify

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
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.databinding.FragmentVerifyEmailBinding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.ui.session.gdpr.GDPRFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.membership.VCFAlertDialog
import es.dravafen.android.utils.tools.ExtensionUtils

import spans.CustomTypefaceSpan

class VerifyEmailFragment : VCFBaseViewFragment(), VerifyEmailContract.View {

    /**
     * Created on first access with whatever context the fragment has at that moment; both
     * getPresenter and the advance button share this one instance.
     */
    private val verifyEmailPresenter: VerifyEmailPresenter by lazy {
        VerifyEmailPresenter(context, this)
    }

    /**
     * Holds an empty UserModel until readBundle replaces it, and stays empty if the argument is
     * missing.
     */
    private var user: UserModel= UserModel()
    private lateinit var binding: FragmentVerifyEmailBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVerifyEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    /**
     * requireArguments throws when the fragment has no arguments, so it must be created through
     * newInstance.
     */
    override fun readBundle() {
        user = requireArguments().getParcelable(BUNDLE_EXTRA_USER) ?: UserModel()
    }

    // ********** VIEW METHODS **********
    override fun showLoading() = showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)

    override fun showContent() = showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)

    /**
     * The title always comes from the i18n lookup, falling back to the plain resource on null. The
     * description uses the given message unless it is null or blank; for example, a message of "
     * " becomes the generic message.
     */
    override fun showGenericErrorView(message: String?) {
        var errorTitle =
            TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_title), R.string.error_message_generic_title_i18n)
        if (errorTitle == null) {
            errorTitle = getString(R.string.error_message_generic_title)
        }
        var errorDescription: String? = message
        if (errorDescription.isNullOrBlank()) {
            errorDescription =
                TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_generic_message),R.string.error_message_generic_message_i18n)
            if (errorDescription == null) {
                errorDescription = getString(R.string.error_message_generic_message)
            }
        }
        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                    errorTitle,
                    errorDescription,
                    getString(R.string.ok))
        }
    }

    /**
     * Both title and description try the i18n lookup first and fall back to the plain string
     * resources when it returns null.
     */
    override fun showConnectionError() {
        var errorTitle =
            TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_title), R.string.error_message_internet_title_i18n)
        if (errorTitle == null) {
            errorTitle = getString(R.string.error_message_internet_title)
        }
        var errorDescription =
            TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_message_internet_message), R.string.error_message_internet_message_i18n)
        if (errorDescription == null) {
            errorDescription = getString(R.string.error_message_internet_message)
        }

        with(ExtensionUtils) {
            childFragmentManager.showErrorDialog(
                    errorTitle,
                    errorDescription,
                    getString(R.string.ok)
            )
        }
    }

    /**
     * Uses plain string resources directly, with no i18n lookup, unlike the other dialogs here.
     */
    override fun onUserStillNotVerified() {
        VCFAlertDialog
            .newInstance()
            .setTitle(getString(R.string.error_message_generic_title))
            .setMessage(getString(R.string.verify_email_not_verified_message))
            .setRightButton(getString(R.string.ok))
            .show(childFragmentManager)
    }

    /**
     * Assumes the host is CompleteSessionActivity, because any other host makes the cast throw.
     * The back stack is cleared first, so GDPR becomes the only fragment and receives the same
     * user.
     */
    override fun onUserVerified() {
        (activity as CompleteSessionActivity).removeAllFragments()

        (activity as CompleteSessionActivity).pushFragment(
            GDPRFragment.newInstance(user),
            GDPRFragment.TAG, true
        )
    }

    override fun getPresenter(): Presenter = verifyEmailPresenter

    // ********** FRAGMENT METHODS **********

    private fun prepareToolbar() {
        // requireView means this only works after the view exists, which holds because setupUI
        // runs from onViewCreated.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = getString(R.string.verify_email_page_title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
    }

    private fun setupUI(){
        prepareToolbar()

        // The text must be set before highlightUserEmail, because that method searches this text
        // for the address.
        binding.message.text = getString(R.string.verify_email_message, user.email ?: "")
        highlightUserEmail()

        binding.openEmail.setOnClickListener{
            try {
                val intentTitle = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.forgot_password_choose_email_client),R.string.forgot_password_choose_email_client_i18n)
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_APP_EMAIL)
                // The chooser itself always starts, so a missing email app is found beforehand.
                if (intent.resolveActivity(requireContext().packageManager) == null) {
                    // Sent to the catch below so that a missing app and a failed start share one
                    // error dialog.
                    throw ActivityNotFoundException()
                }
                startActivity(Intent.createChooser(intent, intentTitle))
            } catch (e: ActivityNotFoundException) {
                var errorMessage = TPI18nManager.getI18nInstance(context).resolveString(getString(R.string.error_no_email_client),R.string.forgot_password_no_email_client_installed_error_i18n)
                if (errorMessage == null) {
                    errorMessage = getString(R.string.error_no_email_client)
                }
                with(ExtensionUtils) {
                    childFragmentManager.showErrorDialog(
                        getString(R.string.error_message_generic_title),
                        errorMessage,
                        getString(R.string.ok))
                }
            }

            // Runs after the try/catch, so the event is logged whether or not an e-mail app
            // opened.
            ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("OpenEmailAPP", Globals.Companion.AnalyticsCategory.AUTH.category)
        }

        binding.advanceButton.setOnClickListener{
            // A missing uuid is passed as an empty string rather than null.
            verifyEmailPresenter.getUserProfile(user.uuid?: "")
        }
    }

    // ********** UI ACTIONS **********
    private fun highlightUserEmail() {
        // Builds a copy of the current text, so the spans only appear after it is assigned back at
        // the end.
        val spannable = SpannableString(binding.message.text)

        val indexOfEmail = binding.message.text.indexOf(user.email ?: return)
        if (indexOfEmail < 0) {
            return
        }

        // The address gets two spans over the same range, a bold Roboto typeface and a white
        // foreground colour.
        val boldTypeface = Typeface.create(ResourcesCompat.getFont(requireContext(), R.font.roboto_bold), Typeface.NORMAL)
        spannable.setSpan(
            CustomTypefaceSpan("", boldTypeface),
            indexOfEmail,
            indexOfEmail + (user.email ?: "").length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.white)),
            indexOfEmail,
            indexOfEmail + (user.email ?: "").length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.message.text = spannable
    }

    companion object {
        /**
         * May be null, because canonicalName is null for classes without a canonical name.
         */
        val TAG: String? = VerifyEmailFragment::class.java.canonicalName

        //BUNDLE CONSTANTS
        private const val BUNDLE_EXTRA_USER = "bundle_extra_user"

        // Flipper child positions
        private const val FLIPPER_POSITION_CONTENT= 0
        /**
         * Indexes of the children in binding.flipper, as passed to showChildAtIndex; they must
         * match the child order in the layout.
         */
        private const val FLIPPER_POSITION_LOADING = 1


        /**
         * The only way here to supply the user that readBundle later reads under
         * BUNDLE_EXTRA_USER.
         */
        fun newInstance(user: UserModel): VerifyEmailFragment {
            return VerifyEmailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_EXTRA_USER, user)
                }
            }
        }
    }

}
