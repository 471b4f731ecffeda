/*
 * Binds the free-seat view to the base presenter, adding no behavior of its own.
 */
package es.dravafen.android.ui.personalarea.edit.freeseat

import android.content.Context
import cr.legend.base.framework.BasePresenter

class FreeSeatPresenter(
    ctx: Context?,
    view: FreeSeatContract.View
) : BasePresenter(ctx, view), FreeSeatContract.Presenter
