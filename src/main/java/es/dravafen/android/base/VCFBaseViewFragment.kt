/*
 * Fragment counterpart of the base activity, with the same empty defaults for setup, bundle
 * reading and view-state callbacks. It does no locale wrapping of its own, so it relies on its
 * host activity's context.
 */
package es.dravafen.android.base

import androidx.lifecycle.viewmodel.CreationExtras
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.fragment.BaseViewFragment

abstract class VCFBaseViewFragment : BaseViewFragment(), VCFBaseContract.View {

    // Falls back to the inherited default creation extras
    override val defaultViewModelCreationExtras: CreationExtras
        get() = super.defaultViewModelCreationExtras


    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * only while it is attached.
     */
    override fun getPresenter(): Presenter = VCFBasePresenter(requireContext(), this)

    override fun setupPresenter() {
    }

    override fun readBundle() {
    }

    override fun showLoading() {

    }

    override fun showContent() {
    }

    override fun showEmptyView() {
    }

    override fun showGenericErrorView(error: String?) {
    }

    override fun showConnectionError() {
    }

    override fun onSessionTokenExpired() {

    }

}
