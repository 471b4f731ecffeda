package cr.legend.internal.localization.i18n.tasks

import okhttp3.logging.HttpLoggingInterceptor

/**
 * log() ignores every message, so nothing passed to this logger is written anywhere.
 */
internal object NoOpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        /* no-op */
    }
}
