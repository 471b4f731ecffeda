/*
 * Gives paging presenters a concrete base: BasePresenter wiring plus the interface's state,
 * starting with no request in flight and an empty ValenciaPaging.
 */
package es.dravafen.android.club.base

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.PagingBaseView

import es.dravafen.android.club.dao.model.ValenciaPaging

/**
 * Clase que hereda del BasePresenter e implementa el IValenciaPagingPresenter
 */
open class ValenciaPagingPresenter<T : PagingBaseView>(context: Context?, view: T) : BasePresenter<T>(context, view), IValenciaPagingPresenter<T> {

    override var requesting = false
    override var paging = ValenciaPaging()

}
