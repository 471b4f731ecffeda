/*
 * Presenter that only passes the context and view to BasePresenter, adding no behaviour.
 */
package es.dravafen.android.app.ui.main.settings.terms

import android.content.Context
import cr.legend.base.framework.BasePresenter

class TermsPresenter(context: Context?, view: TermsContract.View) :
        BasePresenter<TermsContract.View>(context, view), TermsContract.Presenter
