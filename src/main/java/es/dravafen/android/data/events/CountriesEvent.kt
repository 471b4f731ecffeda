/*
 * Carries the list of countries on success, or a ResponseError on failure. countries is read-only
 * outside the class and stays null for error events.
 */
package es.dravafen.android.data.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.model.CountryModel

class CountriesEvent : BaseEvent2 {
    var countries: List<CountryModel>? = null
        private set

    constructor(response: List<CountryModel>? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        countries = response
    }

    constructor(senderDAO: BaseDAO? = null, error: ResponseError) : super(senderDAO, error)

}
