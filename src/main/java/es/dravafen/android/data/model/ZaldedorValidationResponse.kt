/*
 * Wraps a service result log string.
 */
package es.dravafen.android.data.model

import java.util.Locale

data class ZaldedorValidationResponse(val serviceResultLog: String) {
    /**
     * True only for a case-insensitive match such as "POSITIVE" or "positive". Locale.ROOT keeps
     * the lowercasing independent of the device language.
     */
    val isResponseValid: Boolean
        get() = serviceResultLog.lowercase(Locale.ROOT) ==
                VALIDATION_RESULT_POSITIVE.lowercase(Locale.ROOT)

    companion object {

        private const val VALIDATION_RESULT_POSITIVE = "Positive"
    }
}
