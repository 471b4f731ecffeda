/*
 * Callbacks to report login status, hand back a user with incomplete info, and push tagged
 * fragments.
 */
package es.dravafen.android.utils

import androidx.fragment.app.Fragment

import es.dravafen.android.data.model.UserModel

interface SingleSignOnInterface {
    fun onLoggedStatusChanged(isLogged: Boolean)
    fun onUserInfoNotCompleted(userModel: UserModel)
    fun addFragmentToBackStack(fragment: Fragment, tag: String)
}
