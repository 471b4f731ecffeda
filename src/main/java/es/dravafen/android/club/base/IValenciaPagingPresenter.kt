/*
 * Adds to BasePresenter2 a request-in-progress flag and a ValenciaPaging holder that paging
 * presenters read and write.
 */
package es.dravafen.android.club.base

import android.os.Bundle

import cr.legend.base.framework.BasePresenter2

import es.dravafen.android.club.dao.model.ValenciaPaging

/**
 * Interfaz para el presenter con paginación
 */
interface IValenciaPagingPresenter<T> : BasePresenter2<T> {

    var requesting : Boolean

    var paging : ValenciaPaging

}
