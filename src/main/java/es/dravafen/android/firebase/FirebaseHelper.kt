/*
 * Wraps the default FirebaseApp's Realtime Database and Auth. It resolves the app lazily, caches
 * the root DatabaseReference, and signs users in or out by credential, custom token or email and
 * password, reporting each outcome through OnFirebaseAuthListener. Every database listener added
 * through it is recorded in a list and in a map from listener to the query it was attached to, so
 * clearing can detach each one from the right location. getInstance builds a new helper on each
 * call, so listeners must be removed through the same instance that added them. destroyInstance
 * and destroyInstanceAndSignOut detach everything and drop the cached root.
 */
package es.dravafen.android.firebase

import android.app.Activity
import android.app.Application

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuth.AuthStateListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

class FirebaseHelper private constructor() {

    /**
     * Cached default app, filled on the first read of firebaseApp.
     */
    private var mFirebaseApp: FirebaseApp? = null
    /**
     * Cached root reference; destroyInstance nulls it, so the next read of firebase fetches it
     * again.
     */
    private var mFirebase: DatabaseReference? = null

    /**
     * Null until the first add call. The clear helpers reset them to null, and the remove methods
     * treat that as nothing registered.
     */
    private var mChildEventListeners: ArrayList<ChildEventListener>? = null
    private var mReadValueListeners: ArrayList<ValueEventListener>? = null
    /**
     * Records where each listener was attached; clearing detaches from that query and falls back
     * to the root when an entry is missing.
     */
    private val mChildEventQueries = HashMap<ChildEventListener, Query>()
    private val mReadValueQueries = HashMap<ValueEventListener, Query>()

    /**
     * Listener for tracking logged in user through FirebaseAuth
     */
    private val mAuthStateListener =
        AuthStateListener { firebaseAuth ->
            val firebaseUser = firebaseAuth.currentUser
            if (firebaseUser != null) {
                val userUid = firebaseUser.uid
                // Message is built but not logged
                "Firebase user is logged in: $userUid"
            }
        }

    /**
     * Detaches every tracked child listener, then drops the list so the next add starts a new one.
     * Example: a listener added on root/x is detached from root/x through the map, and one with no
     * map entry is detached from the root.
     */
    private fun clearAllChildEventValueListeners() {
        if (mChildEventListeners == null) {
            return
        }

        mChildEventListeners?.forEach { childEventListener ->
            (mChildEventQueries.remove(childEventListener) ?: firebase)
                .removeEventListener(childEventListener)
        }
        mChildEventListeners?.clear()
        mChildEventListeners = null
    }

    private fun clearAllReadValueListeners() {
        if (mReadValueListeners == null) {
            return
        }

        mReadValueListeners?.forEach { listener ->
            (mReadValueQueries.remove(listener) ?: firebase).removeEventListener(listener)
        }
        mReadValueListeners?.clear()
        mReadValueListeners = null
    }

    /**
     * Get the default FirebaseApp instance
     */
    private val firebaseApp: FirebaseApp
        get() {
            // FirebaseApp.getInstance throws IllegalStateException if the default app has not been
            // initialized.
            if (mFirebaseApp == null) {
                mFirebaseApp = FirebaseApp.getInstance()
            }
            return mFirebaseApp!!
        }

    private fun getOnAuthFailureListener(
        listener: OnFirebaseAuthListener?
    ): OnFailureListener {
        return OnFailureListener { e ->
            listener?.onFirebaseAuthFailure()
            // Message is built but not logged
            "Firebase authentication has failed. " + e.message
        }
    }

    /**
     * Get a success listener to wait for once Firebase auth has completed.
     *
     * @param listener
     * The Firebase Authentication listener
     * @return An OnSuccessListener to handle the success of Firebase authentication
     */
    private fun getOnAuthSuccessListener(
        listener: OnFirebaseAuthListener?
    ): OnSuccessListener<AuthResult?> {
        return OnSuccessListener<AuthResult?> {
            listener?.onFirebaseAuthenticated()
        }
    }

    /**
     * Registers listener on reference only once: a null reference, or a listener already in the
     * list (by equals), is ignored, although the list is still created.
     */
    fun addChildEventListener(
        reference: DatabaseReference?,
        listener: ChildEventListener
    ) {
        if (mChildEventListeners == null) {
            mChildEventListeners = ArrayList()
        }

        if (reference != null && mChildEventListeners?.contains(listener) != true) {
            mChildEventListeners?.add(listener)
            mChildEventQueries[listener] = reference
            reference.addChildEventListener(listener)
        }
    }

    /**
     * Allows a feature to read data using a ValueEventListener
     */
    fun addReadDataListener(reference: DatabaseReference?, listener: ValueEventListener) {
        // Same rules as addChildEventListener, but the registry is the read-value one, which the
        // query and single-event variants share.
        if (mReadValueListeners == null) {
            mReadValueListeners = ArrayList()
        }

        if (reference != null && mReadValueListeners?.contains(listener) != true) {
            mReadValueListeners?.add(listener)
            mReadValueQueries[listener] = reference
            reference.addValueEventListener(listener)
        }
    }

    /**
     * Query overload: it has no null check, and it skips a listener already registered through any
     * read-value method.
     */
    fun addReadDataListener(query: Query, listener: ValueEventListener) {
        if (mReadValueListeners == null) {
            mReadValueListeners = ArrayList()
        }

        if (mReadValueListeners?.contains(listener) == true) {
            return
        }

        mReadValueListeners?.add(listener)
        mReadValueQueries[listener] = query
        query.addValueEventListener(listener)
    }

    /**
     * The listener fires once, but it stays in the read-value registry until
     * removeReadSingleDataListener or a clear, so adding it again before then does nothing.
     */
    fun addReadSingleDataListener(
        query: Query,
        listener: ValueEventListener
    ) {
        if (mReadValueListeners == null) {
            mReadValueListeners = ArrayList()
        }

        if (mReadValueListeners?.contains(listener) == true) {
            return
        }

        mReadValueListeners?.add(listener)
        mReadValueQueries[listener] = query
        query.addListenerForSingleValueEvent(listener)
    }

    /**
     * Unlike the token and email variants, this one signs in even when a user is already signed
     * in.
     */
    @JvmOverloads
    fun authenticateFirebase(
        credential: AuthCredential,
        activity: Activity,
        fbAuthListener: OnFirebaseAuthListener? = null
    ) {
        val auth = FirebaseAuth.getInstance(firebaseApp)
        // Listeners bound to activity are removed when that activity stops, so a result that
        // arrives afterwards reaches no callback.
        auth.signInWithCredential(credential)
            .addOnSuccessListener(activity, getOnAuthSuccessListener(fbAuthListener))
            .addOnFailureListener(activity, getOnAuthFailureListener(fbAuthListener))
        // Only unauthFirebase detaches mAuthStateListener.
        auth.addAuthStateListener(mAuthStateListener)
    }

    @JvmOverloads
    fun authenticateFirebase(
        token: String,
        activity: Activity,
        fbAuthListener: OnFirebaseAuthListener? = null,
        authStateListener: AuthStateListener? = null
    ) {
        // A blank token or an existing user ends the call early, and fbAuthListener is then never
        // called.
        if (token.isBlank() || isFirebaseAuthenticated()) {
            return
        }

        val auth = FirebaseAuth.getInstance(firebaseApp)
        auth.signInWithCustomToken(token)
            .addOnSuccessListener(activity, getOnAuthSuccessListener(fbAuthListener))
            .addOnFailureListener(activity, getOnAuthFailureListener(fbAuthListener))
        auth.addAuthStateListener(mAuthStateListener)
        // This class never removes the caller's state listener, because unauthFirebase detaches
        // only mAuthStateListener.
        if (authStateListener != null) auth.addAuthStateListener(authStateListener)
    }

    @JvmOverloads
    fun authenticateFirebase(
        email: String, password: String, activity: Activity,
        fbAuthListener: OnFirebaseAuthListener? = null
    ) {
        // Same early exit: a blank email, a blank password or a signed-in user returns with no
        // callback.
        if (email.isBlank() || password.isBlank() || isFirebaseAuthenticated()) {
            return
        }

        val auth = FirebaseAuth.getInstance(firebaseApp)
        auth.signInWithEmailAndPassword(email, password)
            .addOnSuccessListener(activity, getOnAuthSuccessListener(fbAuthListener))
            .addOnFailureListener(activity, getOnAuthFailureListener(fbAuthListener))
        auth.addAuthStateListener(mAuthStateListener)
    }

    /**
     * Removes all local listeners and sets the current instance to null
     */
    fun destroyInstance() {
        // Listeners are cleared before mFirebase is dropped, because the clear helpers' fallback
        // reads firebase and would otherwise rebuild the root. The user stays signed in.
        clearAllReadValueListeners()
        clearAllChildEventValueListeners()
        mFirebase = null
    }

    /**
     * Removes all local listeners, signs out the user and sets the current instance to null
     */
    fun destroyInstanceAndSignOut() {
        clearAllReadValueListeners()
        clearAllChildEventValueListeners()
        // Signs out after the listeners are detached, then drops the cached root.
        unauthFirebase()
        mFirebase = null
    }

    /**
     * Get the root database reference of the default FirebaseApp
     *
     * @return the root database reference of the default FirebaseApp
     */
    val firebase: DatabaseReference
        get() {
            if (mFirebase == null) {
                mFirebase = FirebaseDatabase.getInstance(firebaseApp).reference
            }
            return mFirebase!!
        }

    val userUid: String?
        get() {
            val firebaseUser = FirebaseAuth.getInstance(firebaseApp).currentUser
            // Null whenever no user is signed in.
            return if (isFirebaseAuthenticated() && firebaseUser != null) {
                    firebaseUser.uid
                } else {
                    null
                }
        }

    fun isFirebaseAuthenticated(): Boolean {
        val auth = FirebaseAuth.getInstance(firebaseApp)
        return auth.currentUser != null
    }

    fun removeChildEventListener(
        reference: DatabaseReference?,
        listener: ChildEventListener?
    ) {
        // Does nothing if either argument is null or the child registry is null. Otherwise it
        // forgets the listener and detaches it from the passed reference, not from the recorded
        // one.
        if (reference != null && listener != null) {
            if (mChildEventListeners != null) {
                mChildEventListeners?.remove(listener)
                mChildEventQueries.remove(listener)
                reference.removeEventListener(listener)
            }
        }
    }

    /**
     * Allows a feature to remove a data listener added as a ValueEventListener
     *
     * @param reference The reference whose listener should be removed
     * @param listener The reference listener
     */
    fun removeReadDataListener(
        reference: DatabaseReference?,
        listener: ValueEventListener?
    ) {
        // Same checks as removeChildEventListener, applied to the read-value registry.
        if (reference != null && listener != null) {
            if (mReadValueListeners != null) {
                mReadValueListeners?.remove(listener)
                mReadValueQueries.remove(listener)
                reference.removeEventListener(listener)
            }
        }
    }

    fun removeReadSingleDataListener(
        query: Query,
        listener: ValueEventListener?
    ) {
        // Detaches the listener from the given query; a null listener or a null registry does
        // nothing.
        if (listener != null) {
            if (mReadValueListeners != null) {
                mReadValueListeners?.remove(listener)
                mReadValueQueries.remove(listener)
                query.removeEventListener(listener)
            }
        }
    }

    /**
     * Signs out of the default app's FirebaseAuth and detaches mAuthStateListener; database
     * listeners stay attached.
     */
    fun unauthFirebase() {
        val auth = FirebaseAuth.getInstance(firebaseApp)
        auth.signOut()
        auth.removeAuthStateListener(mAuthStateListener)
    }

    companion object {

        private val TAG = FirebaseHelper::class.java.canonicalName
        private const val CUSTOM_APP_NAME = "[CUSTOM]"

        /**
         * Registers a second app named CUSTOM_APP_NAME with a copy of the default app's options.
         * The default app must already exist, and a second call throws because the name is already
         * taken.
         */
        fun initialize(app: Application) {
            // Initialize Firebase
            val defaultApp = FirebaseApp.getInstance()

            FirebaseApp.initializeApp(app,
                FirebaseOptions.Builder(defaultApp.options).build(), CUSTOM_APP_NAME)
        }

        /**
         * Not a singleton: each call returns a fresh helper with empty registries.
         */
        fun getInstance(): FirebaseHelper {
            return FirebaseHelper()
        }
    }
}
