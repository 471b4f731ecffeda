/*
 * Operations a host activity implements so other code can toggle loading, check login and
 * navigate.
 */
package es.dravafen.android.utils

interface MainActivityMethods {
    fun showLoadingView(show: Boolean)
    fun isUserLoggedIn() : Boolean
    fun goToLoginFragment()
    fun isWhatsAppWarningVisible(): Boolean
    fun goToMembershipTab()
    fun goToFreeSeatTab()
}
