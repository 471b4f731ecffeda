/*
 * Shows a confirmation screen for account deletion. The continue button hands off to the
 * presenter, while cancel and the toolbar back icon close the screen through the activity. A
 * ViewFlipper switches between content, loading, no-network, generic-error and empty states by
 * child index, driven by the presenter through the view contract. Once deletion is reported, the
 * hosting activity is told the user is logged out if it implements SingleSignOnInterface.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.deletion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cr.legend.base.framework.Presenter

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.SingleSignOnInterface
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.util.TPI18nManager

import kotlinx.android.synthetic.main.fragment_confirm_account_deletion.*

import kotlin.lazy

/**
 * This creates ConfirmAccountDeletionContract.Presenter and set it to its superclass.
 * And also implementing ConfirmAccountDeletionContract.View to notify its actions to the presenter
 */
class ConfirmAccountDeletionFragment : VCFBaseViewFragment(), ConfirmAccountDeletionContract.View {

    /**
     * Built on first use rather than when the fragment object is constructed, so the context
     * passed in is the one the fragment holds at that moment.
     */
    private val presenter: ConfirmAccountDeletionPresenter by lazy {
        ConfirmAccountDeletionPresenter(context, this)
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * The message is ignored, so every generic error shows the same flipper child.
     */
    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * Any other host activity gets no callback, so the screen stays where it is.
     */
    override fun onAccountDeleted() {
        (activity as? SingleSignOnInterface)?.onLoggedStatusChanged(false)
    }

    /**
     * setupUI runs here because the synthetic view references only resolve after onCreateView has
     * inflated the layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ValenciaApplication.getInstance(context)?.setScreenName(
                activity,
                "Profile - Remove account",
                null
        )
        return inflater.inflate(R.layout.fragment_confirm_account_deletion, container, false)
    }

    override fun getPresenter(): Presenter<*> = presenter

    private fun onBackPressed() {
        activity?.onBackPressed()
    }

    /**
     * Method to set up the view elements after inflating
     */
    private fun setupUI() {
        toolbarTitle.text =
                TPI18nManager.getI18nInstance(context).resolveString(
                        getString(R.string.confirm_account_deletion_toolbar_title),
                        R.string.confirm_account_deletion_toolbar_title_i18n
                )

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener { onBackPressed() }
        }

        continueButton.setOnClickListener {
            presenter.confirmDeletion()
        }

        cancelButton.setOnClickListener {
            onBackPressed()
        }
    }

    companion object {
        /**
         * These indices must match the order of the flipper's children in
         * fragment_confirm_account_deletion.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        val TAG: String = ConfirmAccountDeletionFragment::class.java.simpleName

        fun newInstance(): ConfirmAccountDeletionFragment {
            return ConfirmAccountDeletionFragment()
        }
    }
}
