/*
 * Supplies the language picker with its two option lists read from string-array resources; it
 * works synchronously, so loading is shown and at once replaced by content before the lists are
 * delivered.
 */
package es.dravafen.android.app.ui.main.settings.changelanguage

import android.content.Context
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.app.R

class ChangeLanguagePresenter(context: Context?, view: ChangeLanguageContract.View) :
    BasePresenter<ChangeLanguageContract.View>(context, view),
    ChangeLanguageContract.Presenter {

    override fun getLanguages() {
        view?.showLoading()
        val languageList = context.resources.getStringArray(R.array.language_list).toList()
        val localeList = context.resources.getStringArray(R.array.locale_list).toList()
        view?.showContent()
        view?.onLanguageListReceived(languageList, localeList)
    }
}
