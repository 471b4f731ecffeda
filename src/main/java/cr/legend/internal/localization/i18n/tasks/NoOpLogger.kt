package cr.legend.internal.localization.i18n.tasks

import gl.a_2

/**
 * a() ignores every message, so nothing passed to this logger is written anywhere.
 */
internal object NoOpLogger : a_2.b_2 {
    override fun a(message: String) {
        /* no-op */
    }
}
