/*
 * Presents a screen for refusing the GDPR terms, hosted by CompleteSessionActivity. onCreateView
 * inflates the binding; onViewCreated then wires the toolbar and three buttons to one onClick
 * dispatcher and switches the flipper to its content child. The positive button logs an analytics
 * event and closes the host activity after clearing its fragments. The negative button and the
 * toolbar arrow go back. The contact button opens an e-mail composer and shows an error dialog if
 * none opens. The contract's show methods only change which flipper child is visible.
 */
package es.dravafen.android.ui.session.gdprreject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.databinding.FragmentGdprRejectBinding
import es.dravafen.android.ui.session.CompleteSessionActivity
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils
import util.IntentLauncher

class GDPRRejectFragment : VCFBaseViewFragment(), GDPRRejectContract.View, View.OnClickListener {

    /**
     * Built on first access with the fragment's current context. Building it runs the presenter's
     * init, which passes the session access token to ValenciaBaseDAO.
     */
    private val fragmentPresenter by lazy {
        GDPRRejectPresenter(context, this)
    }
    /**
     * Assigned in onCreateView. setupUI and every show method read it, so calling them before the
     * view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentGdprRejectBinding

    override fun getPresenter(): Presenter = fragmentPresenter

    private fun goBack() {
        activity?.onBackPressed()
    }

    private fun openEmailComposer() {
        // The address comes from the i18n settings, with the literal passed as the default.
        val email = TPI18nManager.getI18nInstance(context).resolveSetting(
            "support@club.example",
            R.string.gdpr_reject_email_contact_i18n
        )
        val hostActivity = activity
        // activity is null once the fragment is detached, and then the click does nothing.
        if (hostActivity != null) {
            // Shows an error dialog when no e-mail client could be opened
            if (!IntentLauncher.sendEmail(hostActivity, email, null, null)) {
                // resolveString may yield null, so the plain string resource is the last fallback.
                val message = TPI18nManager.getI18nInstance(context)
                    .resolveString(getString(R.string.error_no_email_client), R.string.error_no_email_client_i18n)
                    ?: getString(R.string.error_no_email_client)
                with(ExtensionUtils) { childFragmentManager.showErrorDialog(
                    getString(R.string.error_message_generic_title),
                    message,
                    getString(R.string.ok)
                ) }
            }
        }
    }

    private fun prepareToolbar() {
        val title = TPI18nManager.getI18nInstance(context)
            .resolveString(getString(R.string.gdpr_reject_page_title), R.string.gdpr_reject_page_title_i18n)

        // requireView throws unless the view exists. That holds here because setupUI runs from
        // onViewCreated.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = requireView().findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = title
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            goBack()
        }
    }

    private fun rejectTerms() {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(
            "ConfDenyTermsCond",
            Globals.Companion.AnalyticsCategory.AUTH.category
        )
        // The fragment must be hosted by CompleteSessionActivity. Any other host, or none, makes
        // this cast throw.
        val csa = activity as CompleteSessionActivity
        csa.removeAllFragments()
        csa.finish()
    }

    private fun setupUI() {
        prepareToolbar()
        binding.negativeButton.setOnClickListener(this)
        binding.positiveButton.setOnClickListener(this)
        binding.contact.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // The positive button rejects the terms and closes the flow. The negative button only
        // returns, like the toolbar arrow.
        when (view?.id) {
            R.id.positiveButton -> rejectTerms()
            R.id.negativeButton -> goBack()
            R.id.contact -> openEmailComposer()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGdprRejectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        showContent()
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

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    companion object {
        val TAG = GDPRRejectFragment::class.java.simpleName

        /**
         * Indices of the flipper's children, so they must match the child order in the
         * fragment_gdpr_reject layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance() = GDPRRejectFragment()
    }
}
