/*
 * Shows the screen where a user confirms rejecting the GDPR terms, goes back, or contacts support
 * by email. A ViewFlipper switches between the content, loading, no-network, generic-error and
 * empty states through the View contract methods. onClick sends each of the three buttons to its
 * own action. Confirming records an analytics event and closes the hosting
 * CompleteSessionActivity. Going back uses the activity's back press. Contact opens an email
 * composer and falls back to an error dialog. The presenter is created lazily and is reached only
 * through getPresenter.
 */
package es.dravafen.android.app.ui.session.gdprreject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cr.legend.base.framework.Presenter
import cr.legend.base.framework.util.IntentUtils

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.ui.session.CompleteSessionActivity
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.fragment_gdpr_reject.*

class GDPRRejectFragment : VCFBaseViewFragment(), GDPRRejectContract.View, View.OnClickListener {

    //Presenter
    private val gdprPresenter: GDPRRejectPresenter by lazy { es.dravafen.android.app.ui.session.gdprreject.GDPRRejectPresenter(context, this) }

    //Flipper
    companion object {
        val TAG = GDPRRejectFragment::class.java.simpleName
        /**
         * These are indexes into the flipper's children in fragment_gdpr_reject, so each value
         * must match the child order in that layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        fun newInstance() = es.dravafen.android.app.ui.session.gdprreject.GDPRRejectFragment()
    }

    /**
     * Inflate the fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(es.dravafen.android.app.R.layout.fragment_gdpr_reject, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The synthetic view lookups used in setupUI need the inflated view, which exists once
        // onCreateView has returned.
        setupUI()
        // Nothing is loaded on this screen, so it starts directly on the content child.
        showContent()
    }

    /**
     * Show the content
     */
    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    /**
     * Show the connection error
     */
    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * Show the general error
     */
    override fun showGenericErrorView(message: String?) {
        // The message is ignored; every generic error shows the same flipper child.
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    /**
     * Show the empty view
     */
    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * Show the loading
     */
    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Return the presenter
     */
    override fun getPresenter(): Presenter<*> = gdprPresenter

    private fun setupUI() {
        prepareToolbar()

        //Buttons
        negativeButton.setOnClickListener(this)
        positiveButton.setOnClickListener(this)
        contact.setOnClickListener(this)
    }

    private fun prepareToolbar() {
        // Passes the bundled title and an i18n key resource to TPI18nManager, and the result
        // becomes the toolbar text.
        var title = TPI18nManager.getI18nInstance(context).resolveString(
                getString(es.dravafen.android.app.R.string.gdpr_reject_page_title), es.dravafen.android.app.R.string.gdpr_reject_page_title_i18n)
        toolbarTitle.text = title
        toolbar.setNavigationIcon(es.dravafen.android.app.R.drawable.ic_back)
        // The toolbar's back arrow does the same as the negative button.
        toolbar.setNavigationOnClickListener { goBack() }
    }

    /**
     * Click listener function
     */
    override fun onClick(v: View?) {
        // A null view or an unrecognised id falls through without any action.
        when (v?.id) {
            es.valenciacf.android.app.R.id.positiveButton -> {
                rejectTerms()
            }
            es.valenciacf.android.app.R.id.negativeButton -> {
                goBack()
            }
            es.valenciacf.android.app.R.id.contact -> {
                openEmailComposer()
            }
        }
    }

    private fun openEmailComposer() {
        val email = "support@club.example"
        // Passes the built-in address and an i18n key to resolveSetting; the result is the
        // recipient given to sendEmail.
        val text = TPI18nManager.getI18nInstance(context).resolveSetting(
                email, es.dravafen.android.app.R.string.gdpr_reject_email_contact_i18n)
        // If the fragment has no activity, the method returns early and nothing happens.
        val currentActivity = activity ?: return
        val canReceiveMail = IntentUtils.sendEmail(currentActivity, text, null, null)
        // A false result from sendEmail leads to an error dialog in the child fragment manager.
        if (!canReceiveMail) {
            val message = TPI18nManager.getI18nInstance(context).resolveString(
                    getString(es.dravafen.android.app.R.string.error_no_email_client), es.dravafen.android.app.R.string.error_no_email_client_i18n)
            // If the i18n lookup returns null, the bundled no-email-client string is used as the
            // dialog message.
            ExtensionUtils.showErrorDialog(childFragmentManager,
                    getString(es.dravafen.android.app.R.string.error_message_generic_title),
                    message ?: getString(es.dravafen.android.app.R.string.error_no_email_client),
                    getString(es.dravafen.android.app.R.string.ok))
        }
    }

    private fun rejectTerms() {
        // Logs the rejection under the AUTH analytics category before the screen is closed.
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent("ConfDenyTermsCond", Globals.Companion.AnalyticsCategory.AUTH.category)
        val completeSessionActivity = activity as CompleteSessionActivity
        // All fragments are removed from the host activity before it finishes.
        completeSessionActivity.removeAllFragments()
        completeSessionActivity.finish()
    }

    private fun goBack() {
        // Back navigation goes through the activity, so the activity's own back-stack handling
        // decides where the user lands.
        activity?.onBackPressed()
    }
}
