/*
 * Callback pair that FirebaseHelper invokes after a sign-in task succeeds or fails.
 */
package es.dravafen.android.firebase

interface OnFirebaseAuthListener {

    fun onFirebaseAuthenticated()

    fun onFirebaseAuthFailure()
}
