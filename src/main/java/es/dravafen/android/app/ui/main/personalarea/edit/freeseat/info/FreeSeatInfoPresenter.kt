/*
 * Hands the context and the contract's view to BasePresenter and adds no behaviour of its own.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat.info

import android.content.Context

import cr.legend.base.framework.BasePresenter

class FreeSeatInfoPresenter(context: Context?, view: FreeSeatInfoContract.View) : BasePresenter<FreeSeatInfoContract.View>(context, view), FreeSeatInfoContract.Presenter {
}
