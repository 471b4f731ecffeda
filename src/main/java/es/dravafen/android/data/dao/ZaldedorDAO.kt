/*
 * Declares two-image validation. getInstance builds a new RestZaldedorDAO per call and returns the
 * concrete type.
 */
package es.dravafen.android.data.dao

import android.content.Context

interface ZaldedorDAO {

    companion object {

        val TAG: String = ZaldedorDAO::class.java.canonicalName

        fun getInstance(ctx: Context): RestZaldedorDAO {
            return RestZaldedorDAO(ctx)
        }

    }

    fun validateImages(image1: String, image2: String)

}
