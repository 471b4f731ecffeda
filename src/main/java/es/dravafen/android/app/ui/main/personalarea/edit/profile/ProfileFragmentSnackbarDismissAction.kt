/*
 * A function object that dismisses the VCFSnackbar given at construction each time it is invoked,
 * usable wherever a () -> Unit is expected.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

import es.dravafen.android.util.views.VCFSnackbar

private class ProfileFragmentSnackbarDismissAction(private val snackbar: VCFSnackbar) : () -> Unit {

    override fun invoke() {
        snackbar.dismiss()
    }

}
