/*
 * A (String) -> Unit whose invoke ignores the text it receives and does nothing.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile

private object ProfileFragmentTextChangeListener : (String) -> Unit {

    override fun invoke(text: String) {}

}
