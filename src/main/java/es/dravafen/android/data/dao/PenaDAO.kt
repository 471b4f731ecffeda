/*
 * Declares penas loading, and getInstance creates a fresh RestPenaDAO on every call.
 */
package es.dravafen.android.data.dao

import android.content.Context

interface PenaDAO {

    companion object {

        val TAG: String = PenaDAO::class.java.canonicalName

        fun getInstance(ctx: Context): RestPenaDAO {
            return RestPenaDAO(ctx)
        }

    }

    fun loadPenas()

}
