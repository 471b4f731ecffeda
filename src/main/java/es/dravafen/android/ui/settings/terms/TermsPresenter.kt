package es.dravafen.android.ui.settings.terms

import android.content.Context

import cr.legend.base.framework.BasePresenter

/**
 * Presenter for the Terms screen.
 *
 */

class TermsPresenter(ctx: Context?, view: TermsContract.View) : BasePresenter(ctx, view), TermsContract.Presenter
