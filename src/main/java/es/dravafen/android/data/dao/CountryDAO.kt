/*
 * Declares country loading, and getInstance builds a new RestCountryDAO on every call.
 */
package es.dravafen.android.data.dao

import android.content.Context

interface CountryDAO {

    companion object {

        val TAG: String = CountryDAO::class.java.canonicalName

        fun getInstance(ctx: Context): RestCountryDAO {
            return RestCountryDAO(ctx)
        }

    }

    fun loadCountries()

}
