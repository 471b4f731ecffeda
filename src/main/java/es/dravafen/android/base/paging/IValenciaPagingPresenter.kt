package es.dravafen.android.base.paging

import android.os.Bundle

import cr.legend.base.framework.Presenter

/**
 * Contract for presenters that page through results: holds the current paging cursor and a
 * requesting flag that callers read and set around page loads.
 */
interface IValenciaPagingPresenter<in T> : Presenter {

    /**
     * Return the current paging object
     * @return ValenciaPaging presenter's paging
     */
    fun getCurrentPaging(): ValenciaPaging?

    /**
     * Returns the current presenter status
     * @return boolean if the presenter is requesting information
     */
    fun isPresenterRequesting(): Boolean

    /**
     * Sets the presenter status
     * @param isRequesting
     */
    fun setPresenterRequesting(isRequesting: Boolean)

    /**
     * Updates the current paging object
     * @param paging ValenciaPaging that has to be maintained
     */
    fun updatePaging(paging: ValenciaPaging)

}
