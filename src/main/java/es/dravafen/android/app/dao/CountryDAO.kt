/*
 * Declares the country-loading contract; getInstance builds a new RestCountryDAO on each call,
 * with no caching.
 */
package es.dravafen.android.app.dao

import android.content.Context

interface CountryDAO {

    fun loadCountries()

    companion object {

        val TAG = CountryDAO::class.java.canonicalName

        fun getInstance(ctx: Context) = RestCountryDAO(ctx)
    }
}
