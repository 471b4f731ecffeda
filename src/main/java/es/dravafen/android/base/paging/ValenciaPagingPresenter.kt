/*
 * Holds a presenter's paging cursor and its in-flight request flag as plain mutable fields behind
 * the paging presenter interface; the class is abstract, so subclasses supply the rest of
 * BasePresenter's behaviour.
 */
package es.dravafen.android.base.paging

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.DetailedErrorView

abstract class ValenciaPagingPresenter<T: DetailedErrorView> (ctx: Context?, view: T): BasePresenter(ctx, view), IValenciaPagingPresenter<T> {

    var paging: ValenciaPaging = ValenciaPaging()

    protected var isRequesting: Boolean = false

    /**
     * The result is never null despite the nullable return type, because paging starts as an empty
     * ValenciaPaging.
     */
    override fun getCurrentPaging(): ValenciaPaging? {
        return paging
    }

    override fun isPresenterRequesting(): Boolean {
        return isRequesting
    }

    override fun setPresenterRequesting(isRequesting: Boolean) {
        this.isRequesting = isRequesting
    }

    override fun updatePaging(paging: ValenciaPaging) {
        this.paging = paging
    }

}
