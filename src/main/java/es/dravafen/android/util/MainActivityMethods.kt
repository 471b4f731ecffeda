/*
 * Contract for main-activity navigation, login and warning state, and toggling the loading view.
 */
package es.dravafen.android.util

interface MainActivityMethods {
    fun goToMembershipTab()
    fun goToFreeSeatTab()
    fun goToLoginFragment()
    fun isWhatsAppWarningVisible(): Boolean
    fun isUserLoggedIn(): Boolean
    fun showLoadingView(show: Boolean)
}
