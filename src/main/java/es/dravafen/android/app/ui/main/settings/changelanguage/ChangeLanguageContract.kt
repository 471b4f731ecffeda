/*
 * Pairs the language picker with its presenter: the presenter only loads languages, and the view
 * receives display names and locale values as two lists matched by position, plus the usual screen
 * states.
 */
package es.dravafen.android.app.ui.main.settings.changelanguage

import cr.legend.base.framework.BaseView
import cr.legend.base.framework.error.ResponseError

class ChangeLanguageContract {
    interface Presenter {
        fun getLanguages()
    }

    interface View : BaseView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        fun onServerUnderMaintenance(error: ResponseError)
        fun onLanguageListReceived(languageList: List<String>, localeList: List<String>)
        override fun onLogout()
        override fun onSessionTokenExpired()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
    }
}
