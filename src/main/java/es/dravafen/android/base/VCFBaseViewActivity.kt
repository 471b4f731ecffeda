/*
 * Base activity for screens using the shared contract. It wraps its context with the application's
 * locale and supplies a VCFBasePresenter bound to itself. It gives empty defaults for setup,
 * bundle reading and view-state callbacks, so subclasses override only what they need.
 */
package es.dravafen.android.base

import android.content.Context
import cr.legend.base.framework.Presenter
import cr.legend.base.framework.activity.BaseViewActivity
import es.dravafen.android.ValenciaApplication

abstract class VCFBaseViewActivity : BaseViewActivity(), VCFBaseContract.View {

    override fun attachBaseContext(base: Context) {
        // Depends on ValenciaApplication.attachBaseContext having set localeManager; Android
        // attaches the Application before any activity, so the lateinit is set by then.
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun getPresenter(): Presenter = VCFBasePresenter(this, this)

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
