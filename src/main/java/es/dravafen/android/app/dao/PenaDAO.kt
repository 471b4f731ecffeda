/*
 * Contract for loading penas, with a factory that builds a new RestPenaDAO on each call.
 */
package es.dravafen.android.app.dao

import android.content.Context

interface PenaDAO {

    fun loadPenas()

    companion object {
        fun getInstance(ctx: Context): RestPenaDAO = RestPenaDAO(ctx)

        val TAG = PenaDAO::class.java.canonicalName
    }
}
