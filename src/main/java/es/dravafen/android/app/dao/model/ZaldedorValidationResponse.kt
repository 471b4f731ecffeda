/*
 * Wraps the service's result string and judges it positive by a case-insensitive match.
 */
package es.dravafen.android.app.dao.model

import java.util.Locale

data class ZaldedorValidationResponse(val serviceResultLog: String) {
    /**
     * Locale.ROOT keeps the lowercasing independent of the device locale, so "POSITIVE" passes on
     * every device. "Positive " with a trailing space fails.
     */
    fun isResponseValid(): Boolean = serviceResultLog.toLowerCase(Locale.ROOT) == VALIDATION_RESULT_POSITIVE.toLowerCase(Locale.ROOT)

    companion object {
        private const val VALIDATION_RESULT_POSITIVE = "Positive"
    }
}
