package es.dravafen.android.app.dao

import android.content.Context

interface StatusDAO {

    /**
     * Reports through a StatusEvent; the response body carries no data.
     */
    fun getStatus()

    companion object {
        fun getInstance(ctx: Context): RestStatusDAO = RestStatusDAO(ctx)
        val TAG = StatusDAO::class.java.canonicalName
    }
}
