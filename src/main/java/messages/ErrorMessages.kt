package messages

import es.dravafen.android.R

/**
 * String resources of the i18n SDK's error messages.
 */
object ErrorMessages {
    val invalidArrays = R.string.i18n_invalid_arrays
    val settingsMissing = R.string.i18n_settings_missing
    val settingsIncomplete = R.string.i18n_settings_incomplete
}
