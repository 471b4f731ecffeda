package es.dravafen.android.app.dao

import android.content.Context

interface ZaldedorDAO {

    /**
     * RestZaldedorDAO reports the outcome later by posting a ZaldedorEvent.
     */
    fun validateImages(image1: String, image2: String)

    companion object {

        val TAG = ZaldedorDAO::class.java.canonicalName

        fun getInstance(ctx: Context) = RestZaldedorDAO(ctx)
    }
}
