/*
 * Forwards analytics events, optional fields included, to the object
 * ValenciaApplication.getInstance returns for the held context, and does nothing when that is
 * null.
 */
package es.dravafen.android

import android.content.Context

class GAInstance(val context: Context) {

    fun sendAnalyticsEvent(event: String, category: String, label: String? = null, value: String? = null, extra: String? = null) {
        ValenciaApplication.getInstance(context)?.sendAnalyticsEvent(event, category, label, value, extra)
    }

}
