/*
 * A no-op function object: invoke has an empty body, so calling it changes nothing.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

private object ProfileFragmentPerformLogoutAction : () -> Unit {

    override fun invoke() {}

}
