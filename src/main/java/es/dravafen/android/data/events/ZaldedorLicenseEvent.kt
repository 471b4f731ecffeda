/*
 * Carries the license response on success, or a ResponseError on failure. license is read-only
 * outside the class and remains null when the event is built with an error.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.ZaldedorLicenseResponseModel

class ZaldedorLicenseEvent : BaseEvent2 {
    var license: ZaldedorLicenseResponseModel? = null
        private set

    constructor(response: ZaldedorLicenseResponseModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        license = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
