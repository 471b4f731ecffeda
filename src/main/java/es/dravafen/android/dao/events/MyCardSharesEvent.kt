/*
 * Event carrying the own card shares on success, or a ResponseError on failure with the list left
 * null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.MyCardShareModel

/**
 * Event when my own shares arrives
 */
class MyCardSharesEvent : BaseEvent2 {

  /**
   * The setter is public, so any holder can replace the list after construction.
   */
  var myCardShares: List<MyCardShareModel>? = null

  constructor(myCardShares: List<MyCardShareModel>? = null, dao: BaseDAO? = null) : super(dao){
    this.myCardShares = myCardShares
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
