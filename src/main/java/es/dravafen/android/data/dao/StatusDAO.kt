/*
 * Declares a single status request, and a factory that builds a new RestStatusDAO from the given
 * context on each call.
 */
package es.dravafen.android.data.dao

import android.content.Context

interface StatusDAO {
    fun getStatus()

    companion object {

        val TAG: String = StatusDAO::class.java.getCanonicalName()

        fun getInstance(ctx: Context): RestStatusDAO {
            return RestStatusDAO(ctx)
        }
    }
}
