/*
 * Event carrying a ZaldedorLicenseResponseModel on success, or a ResponseError on failure, after
 * which license stays null.
 */
package es.dravafen.android.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError

import es.dravafen.android.base.events.BaseEvent2
import es.dravafen.android.dao.model.ZaldedorLicenseResponseModel

class ZaldedorLicenseEvent : BaseEvent2 {

    var license: ZaldedorLicenseResponseModel? = null
        private set

  constructor(license: ZaldedorLicenseResponseModel? = null, dao: BaseDAO? = null) : super(dao) {
    this.license = license
  }

  constructor(error: ResponseError, dao: BaseDAO? = null) : super(error, dao)


}
