/*
 * Shows the account-deletion confirmation screen. onCreateView records the analytics screen name
 * and inflates the binding. onViewCreated then sets up the toolbar title, back navigation and the
 * continue and cancel buttons, with continue calling the presenter's confirmDeletion. Each screen
 * state is one child of a view flipper chosen by index. onAccountDeleted tells the host activity
 * that the user is logged out.
 */
package es.dravafen.android.ui.personalarea.edit.deletion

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
import es.dravafen.android.databinding.FragmentConfirmAccountDeletionBinding
import es.dravafen.android.utils.SingleSignOnInterface
import es.dravafen.android.utils.TPI18nManager
import es.dravafen.android.utils.showChildAtIndex

class ConfirmAccountDeletionFragment : VCFBaseViewFragment(),
    ConfirmAccountDeletionContract.View {
    companion object {
        /**
         * These indices must match the order of the flipper's children in the layout, or a show
         * method displays the wrong state.
         */
        private const val FLIPPER_POSITION_CONTENT: Int = 0
        private const val FLIPPER_POSITION_LOADING: Int = 1
        private const val FLIPPER_POSITION_NO_NETWORK: Int = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR: Int = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW: Int = 4

        val TAG = ConfirmAccountDeletionFragment::class.java.simpleName

        fun newInstance() = ConfirmAccountDeletionFragment()
    }

    /**
     * Created on first access with this fragment as its view, and getPresenter returns this same
     * instance.
     */
    private val accountPresenter: ConfirmAccountDeletionPresenter by lazy {
        ConfirmAccountDeletionPresenter(context, this)
    }

    /**
     * Assigned in onCreateView, so setupUI and every show method work only after that call.
     */
    private lateinit var binding: FragmentConfirmAccountDeletionBinding

    private fun setupUI() {
        // requireView throws before a view exists, which is why setupUI is called from
        // onViewCreated rather than earlier.
        val toolbar = requireView().findViewById(R.id.toolbar) as Toolbar
        val tvTitle = requireView().findViewById(R.id.toolbarTitle) as TextView
        // The title is resolved by the i18n manager from an i18n key, with the local string
        // resource passed as the fallback text.
        tvTitle.text = TPI18nManager.getI18nInstance(context)
            .resolveString(
                getString(R.string.confirm_account_deletion_toolbar_title),
                R.string.confirm_account_deletion_toolbar_title_i18n
            )

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.continueButton.setOnClickListener { accountPresenter.confirmDeletion() }
        binding.cancelButton.setOnClickListener { onBackPressed() }
    }

    private fun onBackPressed() {
        // Hands back navigation to the activity and does nothing when the fragment is detached.
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ValenciaApplication.getInstance(context)?.setScreenName(
            activity,
            "Profile - Remove account",
            null
        )
        binding = FragmentConfirmAccountDeletionBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    override fun getPresenter(): Presenter = accountPresenter

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    /**
     * The message is ignored, and any message shows the same generic error child.
     */
    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun onAccountDeleted() {
        // The as? cast gives null when the activity does not implement SingleSignOnInterface, and
        // then nothing is notified.
        val ssoi = activity as? SingleSignOnInterface
        ssoi?.onLoggedStatusChanged(false)
    }
}
