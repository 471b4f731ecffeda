package es.dravafen.android.ui.personalarea.edit.profile

/**
 * Shared no-op for (String) -> Unit parameters; being an object, no new lambda is created per use.
 */
internal object TextChangeListener : (String) -> Unit {

    override fun invoke(it: String) {
        // Text changes are ignored
    }

}
