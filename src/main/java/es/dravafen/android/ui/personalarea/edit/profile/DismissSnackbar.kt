/*
 * Wraps a VCFSnackbar as a no-argument function, so its dismissal can be passed as a callback.
 */
package es.dravafen.android.ui.personalarea.edit.profile

import es.dravafen.android.utils.views.VCFSnackbar

internal class DismissSnackbar(private val snackbar: VCFSnackbar) : () -> Unit {

    override fun invoke() {
        snackbar.dismiss()
    }

}
