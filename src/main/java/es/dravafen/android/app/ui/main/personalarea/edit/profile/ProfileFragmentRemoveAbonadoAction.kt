/*
 * A function object whose invoke is empty, so running it as an action has no effect.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

private object ProfileFragmentRemoveAbonadoAction : () -> Unit {

    override fun invoke() {}

}
