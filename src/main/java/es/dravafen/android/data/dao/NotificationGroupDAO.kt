/*
 * Declares notification-group loading. getInstance builds a new RestNotificationGroupDAO each
 * time, so no instance is shared through it.
 */
package es.dravafen.android.data.dao

import android.content.Context

interface NotificationGroupDAO {

    companion object {

        val TAG: String = NotificationGroupDAO::class.java.canonicalName

        fun getInstance(ctx: Context): RestNotificationGroupDAO {
            return RestNotificationGroupDAO(ctx)
        }

    }

    fun loadGroups()

}
