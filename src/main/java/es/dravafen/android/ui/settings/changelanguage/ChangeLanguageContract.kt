/*
 * Declares the language picker's view and presenter: the presenter fetches the languages, and the
 * view shows states and receives the lists.
 */
package es.dravafen.android.ui.settings.changelanguage

import cr.legend.base.framework.ErrorView
import cr.legend.base.framework.error.ResponseError

interface ChangeLanguageContract {

    interface View: ErrorView {
        fun showLoading()
        fun showContent()
        fun showEmptyView()
        override fun showConnectionError()
        override fun showGenericErrorView(message: String?)
        override fun onLogout()
        override fun onSessionTokenExpired()
        fun onServerUnderMaintenance(error: ResponseError?)
        /**
         * The lists are index-aligned: localeList[i] is the locale for the label languageList[i].
         */
        fun onLanguageListReceived(languageList: List<String>, localeList: List<String>)
    }

    interface Presenter {
        fun getLanguages()
    }

}
