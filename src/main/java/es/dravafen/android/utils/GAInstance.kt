/*
 * Forwards analytics events to the application instance obtained from the context. If that lookup
 * returns null, the event is silently dropped.
 */
package es.dravafen.android.utils

import android.content.Context
import es.dravafen.android.ValenciaApplication

class GAInstance(private val context: Context) {
    fun sendAnalyticsEvent(
        event: String,
        category: String,
        label: String? = null,
        value: String? = null,
        extra: String? = null
    ) {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(event, category, label, value, extra)
    }
}
