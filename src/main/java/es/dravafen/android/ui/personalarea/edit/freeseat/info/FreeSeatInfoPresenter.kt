/*
 * Binds the free-seat info view to BasePresenter and adds no behavior of its own.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat.info

import android.content.Context

import cr.legend.base.framework.BasePresenter

class FreeSeatInfoPresenter(ctx: Context?, view: FreeSeatInfoContract.View) :
    BasePresenter(ctx, view), FreeSeatInfoContract.Presenter {
}
