/*
 * Callbacks to a host: login state changes, incomplete user data, and fragments to push onto the
 * back stack.
 */
package es.dravafen.android.app.util

import androidx.fragment.app.Fragment
import es.dravafen.android.dao.model.UserModel

interface SingleSignOnInterface {
    fun onLoggedStatusChanged(isLogged: Boolean)
    fun onUserInfoNotCompleted(user: UserModel)
    fun addFragmentToBackStack(fragment: Fragment?, fragmentTag: String)
}
