/*
 * Feeds the language picker from two string-array resources read synchronously, reporting loading,
 * then content, then the lists.
 */
package es.dravafen.android.ui.settings.changelanguage

import android.content.Context

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.R

class ChangeLanguagePresenter(ctx: Context?, view: ChangeLanguageContract.View): BasePresenter(ctx, view), ChangeLanguageContract.Presenter {

    override fun getLanguages() {
        (view as ChangeLanguageContract.View?)?.showLoading()
        // Both arrays must list entries in the same order, since the fragment pairs them by index.
        val languageList = context.resources.getStringArray(R.array.language_list).toList()
        val localeList = context.resources.getStringArray(R.array.locale_list).toList()

        (view as ChangeLanguageContract.View?)?.showContent()
        (view as ChangeLanguageContract.View?)?.onLanguageListReceived(languageList, localeList)
    }
}
