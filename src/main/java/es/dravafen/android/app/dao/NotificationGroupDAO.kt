/*
 * Contract for loading notification groups; getInstance hands back a new RestNotificationGroupDAO
 * on each call, and TAG labels its log lines.
 */
package es.dravafen.android.app.dao

import android.content.Context

interface NotificationGroupDAO {

    fun loadGroups()

    companion object {
        fun getInstance(ctx: Context): RestNotificationGroupDAO = RestNotificationGroupDAO(ctx)

        val TAG = NotificationGroupDAO::class.java.canonicalName
    }
}
