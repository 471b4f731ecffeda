package es.dravafen.android.data.dao

import android.content.Context

interface ZaldedorDAO {

    companion object {

        val TAG: String = CountryDAO::class.java.canonicalName

        fun getInstance(ctx: Context): RestCountryDAO {
            return RestCountryDAO(ctx)
        }

    }

    /**
     * Returns Unit, so the validation outcome cannot come back as a return value.
     */
    fun validateImages(image1: String, image2: String)

}
