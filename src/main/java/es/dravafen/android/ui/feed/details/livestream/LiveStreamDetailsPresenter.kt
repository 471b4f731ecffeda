/*
 * Keeps a live stream details view in step with the Firebase node streaming/video/s0.
 * registerFirebaseListener shows loading, gets the shared FirebaseHelper and attaches a value
 * listener once. A model read from the node is handed to feedDAO for a subscriptions lookup, while
 * an absent model or a failed read sends null to the view. Models and subscription events
 * delivered through EventBus reach onEvent on the main thread and are forwarded to the view.
 * destroy detaches the listener and releases the helper.
 */
package es.dravafen.android.ui.feed.details.livestream

import android.content.Context

import com.google.firebase.database.DatabaseReference

import cr.legend.base.framework.BasePresenter

import es.dravafen.android.data.dao.FeedDAO
import es.dravafen.android.data.dao.RestFeedDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.dao.UserDAO
import es.dravafen.android.data.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.data.model.LiveStreamModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.firebase.FirebaseHelper
import es.dravafen.android.firebase.LiveStreamValueEventListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.google.firebase.database.DatabaseError

class LiveStreamDetailsPresenter(ctx: Context, view: LiveStreamDetailsContract.View) : BasePresenter(ctx, view), LiveStreamDetailsContract.Presenter {

    private val userDAO: RestUserDAO by lazy {
        UserDAO.getInstance(context)
    }
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }
    private val feedDAO: RestFeedDAO by lazy {
        FeedDAO.getInstance(context)
    }
    /**
     * Both stay null until registerFirebaseListener runs. A non-null listener stops a second
     * registration.
     */
    private var firebaseHelper: FirebaseHelper? = null
    private var onLiveStreamChangeListener: LiveStreamValueEventListener? = null

    override fun getAccessToken(): String {
        // A missing token becomes an empty string, so callers never get null.
        return sessionDAO.getAccessToken() ?: ""
    }

    override fun getUser(): UserModel? {
        return userDAO.storedUser
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(liveStreamModel: LiveStreamModel) {
        (view as LiveStreamDetailsContract.View?)?.onLiveStreamInfoChanged(liveStreamModel)
    }

    /**
     * Successful subscription results reach the view with their model; failed ones are reported to
     * the view as null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveStreamSubscriptionsEvent) {
        if (event.isSuccess) {
            (view as LiveStreamDetailsContract.View?)?.onLiveStreamInfoChanged(event.liveStreamModel)
        } else {
            (view as LiveStreamDetailsContract.View?)?.onLiveStreamInfoChanged(null)
        }
    }

    /**
     * A present model is not shown directly but goes to the subscriptions lookup. An absent model
     * or a read error clears the view with null.
     */
    private fun getLiveStreamEventChangedListener(): LiveStreamValueEventListener {
        return object : LiveStreamValueEventListener() {
            override fun onLiveStreamInfoChanged(model: LiveStreamModel?) {
                if (model != null) {
                    feedDAO.getLiveStreamSubscriptions(model)
                } else {
                    (view as LiveStreamDetailsContract.View?)?.onLiveStreamInfoChanged(null)
                }
            }

            override fun onLiveStreamInfoFailed(error: DatabaseError) {
                (view as LiveStreamDetailsContract.View?)?.onLiveStreamInfoChanged(null)
            }
        }
    }

    private fun getLiveStreamRootReference(): DatabaseReference? {
        // The !! throws if the helper or its root reference is null. Both callers reach this only
        // while firebaseHelper is set.
        return firebaseHelper?.firebase!!.child("streaming").child("video").child("s0")
    }

    private fun registerLiveStreamChangeValueListener() {
        // The field is set before it is attached so that destroy later removes this same instance.
        onLiveStreamChangeListener = getLiveStreamEventChangedListener()
        firebaseHelper?.addReadDataListener(getLiveStreamRootReference(), onLiveStreamChangeListener!!)
    }

    override fun registerFirebaseListener() {
        (view as LiveStreamDetailsContract.View?)?.showLoading()
        if (firebaseHelper == null) {
            firebaseHelper = FirebaseHelper.getInstance()
        }
        if (onLiveStreamChangeListener == null) {
            registerLiveStreamChangeValueListener()
        }
    }

    override fun destroy() {
        super.destroy()
        // This runs before destroyInstance and before the field is nulled, because the path is
        // resolved through firebaseHelper.
        firebaseHelper?.removeReadDataListener(getLiveStreamRootReference(), onLiveStreamChangeListener)
        firebaseHelper?.destroyInstance()
        firebaseHelper = null
    }
}
