/*
 * Shows one poll and sends the user's answer to it. getPoll asks the feed DAO for the poll, and
 * the result comes back through the PollEvent handler, which picks the loading, content, empty or
 * error state of the view. sendPollAnswer marks the chosen answer, wraps the poll in a feed item,
 * posts it and remembers the poll and answer ids. The PollAnswerEvent handler then merges the
 * returned statistics into the poll, saves them for that remembered pair and passes them to the
 * view. Both handlers run on the main thread as EventBus subscribers.
 */
package es.dravafen.android.feed.details.poll

import android.content.Context
import android.text.TextUtils

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.Globals
import es.dravafen.android.dao.FeedDAO
import es.dravafen.android.dao.RestFeedDAO
import es.dravafen.android.dao.SessionDAO
import es.dravafen.android.dao.database.FeedDatabase
import es.dravafen.android.dao.events.PollAnswerEvent
import es.dravafen.android.dao.events.PollEvent
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.PollDBModel
import es.dravafen.android.dao.model.PollModel

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PollDetailsPresenter(ctx: Context, view: PollDetailsContract.View) : BasePresenter<PollDetailsContract.View>(ctx, view), PollDetailsContract.Presenter {

    private val feedDAO: RestFeedDAO by lazy {
        FeedDAO.getInstance(context)
    }

    /**
     * Set only by sendPollAnswer; the answer handler fills in its answers and stores it.
     */
    private var pollDBModel: PollDBModel? = null

    private val sessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    override fun destroy() {
        super.destroy()
        feedDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    override fun getPoll(pollId: String) {
        // Loading is shown before the request starts, since the result arrives later through
        // onEvent(PollEvent).
        view?.showLoading()
        feedDAO.getPoll(pollId)
    }

    override fun isUserLoggedIn(): Boolean {
        return sessionDAO.isUserLoggedIn()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollEvent) {
        // A successful reply with no poll counts as empty; a failure is split into network errors
        // and all other errors.
        if (event.isSuccess) {
            val poll = event.poll
            if (poll != null) {
                view?.onPollReceived(poll)
                view?.showContent()
            } else {
                view?.showEmptyView()
            }
        } else {
            if (event.error?.errorType == ErrorType.NETWORK) {
                view?.showConnectionError()
            } else {
                view?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    override fun sendPollAnswer(pollModel: PollModel, answerPosition: Int) {
        val answers = pollModel.answers
        val pollUUID = pollModel.uuid
        // A null answer list gives no selection; a position outside the list throws.
        val selectedAnswer = answers?.get(answerPosition)
        // The flag is set on the caller's model before the checks, so it stays set even when
        // nothing is sent.
        selectedAnswer?.selectedByUser = true

        if (!TextUtils.isEmpty(pollUUID) && selectedAnswer != null
            && !TextUtils.isEmpty(selectedAnswer.uuid)) {
            val itemJson = pollModel.toHashMap()
            val pollItemModel = FeedItemModel("", Globals.FEED_ITEM_POLL, itemJson, 0L, 0)
            pollItemModel.convertSource()

            feedDAO.sendPollAnswer(null, pollItemModel, pollUUID!!, selectedAnswer.uuid!!)
            // Kept so that a later successful reply can store the updated answers for this poll
            // and answer.
            pollDBModel = PollDBModel(pollUUID, selectedAnswer.uuid!!)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollAnswerEvent) {
        val pollModel = event.itemModel?.sourceConverted as PollModel

        // A success without answers stops here, while a failure still goes on to the fallback
        // below.
        if (event.isSuccess && event.updatedAnswers?.answers == null) {
            return
        }

        if (pollModel.answers == null) {
            return
        }

        if (event.isSuccess) {
            for (answer in event.updatedAnswers!!.answers!!) {
                // Answers are matched by uuid, and updated answers with no match in the poll are
                // skipped.
                val existingAnswer = pollModel.answers!!.find { model -> model.uuid == answer.uuid }
                existingAnswer?.mostVoted = answer.mostVoted
                existingAnswer?.label = answer.label
                existingAnswer?.value = answer.value
            }

            if (pollDBModel != null) {
                pollDBModel!!.answers = event.updatedAnswers!!.answers!!

                // The insert runs in a coroutine that is not tied to this presenter's lifetime.
                GlobalScope.launch {
                    FeedDatabase.getInstance(context).pollDao().insertAll(pollDBModel!!)
                }
            }

            view?.onStatisticsUpdated(event.updatedAnswers!!.answers!!)
        } else {
            // On failure the view falls back to the poll's own statistics, when it has any.
            pollModel.statistics?.answers?.let { view?.onStatisticsUpdated(it) }
        }
    }
}
