/*
 * Presents live-stream details by listening to a fixed Firebase path and turning its updates into
 * view calls. A changed non-null stream model is passed to feedDAO.getLiveStreamSubscriptions.
 * That result arrives back as a LiveStreamSubscriptionsEvent on the main thread and is forwarded
 * to the view. A null model or a read failure reaches the view as null. destroy removes the
 * listener that registerFirebaseListener added and releases the helper.
 */
package es.dravafen.android.feed.details.livestream

import android.content.Context
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import cr.legend.base.framework.BasePresenter
import es.dravafen.android.dao.FeedDAO
import es.dravafen.android.dao.RestFeedDAO
import es.dravafen.android.dao.RestSessionDAO
import es.dravafen.android.dao.RestUserDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.UserDAO
import es.dravafen.android.dao.events.LiveStreamSubscriptionsEvent
import es.dravafen.android.dao.model.LiveStreamModel
import es.dravafen.android.dao.model.UserModel
import es.dravafen.android.firebase.FirebaseHelper
import es.dravafen.android.firebase.LiveStreamValueEventListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveStreamDetailsPresenter(ctx: Context, view: LiveStreamDetailsContract.View) :
        BasePresenter<LiveStreamDetailsContract.View>(ctx, view),
        LiveStreamDetailsContract.Presenter {

    private val userDAO: RestUserDAO by lazy { UserDAO.getInstance(context) }

    private val sessionDAO: RestSessionDAO by lazy { SessionDAO.getInstance(context) }

    private val feedDAO : RestFeedDAO by lazy { FeedDAO.getInstance(context) }


    private var firebaseHelper: FirebaseHelper? = null
    private var onLiveStreamChangeListener: LiveStreamValueEventListener? = null

    /**
     * The getter builds a new listener on every access, so the instance is kept in
     * onLiveStreamChangeListener and destroy removes that same object.
     */
    private val liveStreamEventChangeListener: LiveStreamValueEventListener
    get() = object : LiveStreamValueEventListener() {

        override fun onLiveStreamInfoChanged(model: LiveStreamModel?) {
            if (model != null) feedDAO.getLiveStreamSubscriptions(model)
            else view?.onLiveStreamInfoChanged(model)
        }

        override fun onLiveStreamInfoFailed(databaseError: DatabaseError) {
            view?.onLiveStreamInfoChanged(null)
        }
    }

    /**
     * Throws if firebaseHelper or its firebase is null, so it is read only after
     * registerFirebaseListener has set the helper.
     */
    private val liveStreamRootReference: DatabaseReference
        get() = firebaseHelper?.firebase!!.child("streaming").child("video").child("s0")

    /**
     * Empty string when the session holds no token.
     */
    override val accessToken: String
        get() = sessionDAO.accessToken ?: ""

    override val user: UserModel
        get() = userDAO.storedUser

    /**
     * Forwards a stream model posted on the bus straight to the view, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: LiveStreamModel) {
        view?.onLiveStreamInfoChanged(model)
    }

    override fun destroy() {
        super.destroy()

        // Removal runs inside let, where the helper is non-null, before the helper is released and
        // cleared.
        firebaseHelper?.let {
            it.removeReadDataListener(liveStreamRootReference, onLiveStreamChangeListener)

            it.destroyInstance()
        }

        firebaseHelper = null
    }

    /**
     * Shows loading on every call but adds the Firebase listener only while
     * onLiveStreamChangeListener is still null.
     */
    override fun registerFirebaseListener() {

        view?.showLoading()

        if (firebaseHelper == null)
            firebaseHelper = FirebaseHelper.getInstance()

        if (onLiveStreamChangeListener == null)
            registerLiveStreamChangeValueListener()
    }

    private fun registerLiveStreamChangeValueListener() {
        onLiveStreamChangeListener = liveStreamEventChangeListener

        firebaseHelper?.let {
            it.addReadDataListener(liveStreamRootReference, onLiveStreamChangeListener!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveStreamSubscriptionsEvent) {
        // Failed fetches are reported to the view as missing stream info.
        if(event.isSuccess)
            view?.onLiveStreamInfoChanged(event.liveStreamModel)
        else
            view?.onLiveStreamInfoChanged(null)
    }
}
