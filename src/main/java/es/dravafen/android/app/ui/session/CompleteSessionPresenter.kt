/*
 * Binds the session-completion view to BasePresenter and adds no behaviour of its own.
 */
package es.dravafen.android.app.ui.session

import android.content.Context
import cr.legend.base.framework.BasePresenter

class CompleteSessionPresenter(ctx: Context, view: CompleteSessionContract.View) :
    BasePresenter<CompleteSessionContract.View>(ctx, view), CompleteSessionContract.Presenter
