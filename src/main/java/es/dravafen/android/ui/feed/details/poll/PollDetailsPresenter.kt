/*
 * Loads a poll and submits the user's answer through the feed DAO, then routes the results to the
 * view from EventBus subscriber methods that run on the main thread. getPoll shows the loading
 * state and asks for the poll. The PollEvent handler then shows the poll, an empty view or an
 * error. sendPollAnswer marks the chosen answer, sends it and keeps a pending PollDBModel. The
 * PollAnswerEvent handler merges the returned figures into the poll, stores that pending record in
 * the local FeedDatabase and hands the statistics to the view.
 */
package es.dravafen.android.ui.feed.details.poll

import android.content.Context

import cr.legend.base.framework.BasePresenter
import cr.legend.base.framework.error.ErrorType

import es.dravafen.android.data.dao.FeedDAO
import es.dravafen.android.data.dao.RestFeedDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.data.events.PollAnswerEvent
import es.dravafen.android.data.events.PollEvent
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollDBModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.database.FeedDatabase
import es.dravafen.android.utils.Globals

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Poll Details screen presenter, used to link the View with the DAOs and pass
 * data between them
 */
class PollDetailsPresenter constructor(ctx: Context, view: PollDetailsContract.View) :
    BasePresenter(ctx, view),
    PollDetailsContract.Presenter {

    /**
     * Lazily created on first access, so destroy() creates this DAO just to cancel it if nothing
     * used it before.
     */
    private val feedDAO: RestFeedDAO by lazy {
        FeedDAO.getInstance(context)
    }
    private val sessionDAO: RestSessionDAO by lazy {
        SessionDAO.getInstance(context)
    }

    /**
     * Set only by sendPollAnswer when a request is actually sent, and read by the answer handler
     * to persist results. It is never cleared, so a later successful answer event reuses the last
     * record.
     */
    private var pollDBModel: PollDBModel? = null

    // region PollDetails Contract implementation
    override fun destroy() {
        super.destroy()
        feedDAO.cancelRequests()
        sessionDAO.cancelRequests()
    }

    override fun getPoll(pollId: String) {
        (view as PollDetailsContract.View?)?.showLoading()
        // Returns nothing; in this class the view leaves the loading state only through the
        // PollEvent handler below.
        feedDAO.getPoll(pollId)
    }

    override fun isUserLoggedIn(): Boolean {
        return sessionDAO.isUserLoggedIn()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollEvent) {
        // A successful event with a null poll shows the empty view instead of content.
        if (event.isSuccess) {
            event.poll?.let {
                (view as PollDetailsContract.View?)?.onPollReceived(it)
                (view as PollDetailsContract.View?)?.showContent()
            } ?: run {
                (view as PollDetailsContract.View?)?.showEmptyView()
            }
        } else {
            // A null error gives a null errorType, which falls to the generic branch with a null
            // message.
            when (event.error?.errorType) {
                ErrorType.NETWORK -> (view as PollDetailsContract.View?)?.showConnectionError()
                else -> (view as PollDetailsContract.View?)?.showGenericErrorView(event.error?.apiError?.message)
            }
        }
    }

    override fun sendPollAnswer(pollModel: PollModel, answerIndex: Int) {
        val answers: List<PollAnswerModel>? = pollModel.answers
        val pollId = pollModel.uuid
        // A null answers list yields a null answer, but an index outside the list makes List.get
        // throw.
        val answer = answers?.get(answerIndex)

        // The flag is set on the caller's model before validation, so it stays set even when
        // nothing is sent.
        answer?.selectedByUser = true
        if (!pollId.isNullOrBlank() && answer != null && !answer.uuid.isNullOrBlank()) {
            val pollAsHashMap = pollModel.toHashMap()
            // The poll map is wrapped as a poll-type feed item with an empty id and zero numeric
            // fields before being sent.
            val feedItemModel = FeedItemModel("", Globals.FEED_ITEM_POLL, pollAsHashMap as HashMap<String, Any>, 0L, 0)
            feedItemModel.convertSource()

            feedDAO.sendPollAnswer(null, feedItemModel, pollId, answer.uuid!!)
            // Keeps the poll id and chosen answer id so the answer handler can store them with the
            // returned statistics.
            pollDBModel = PollDBModel(pollId, answer.uuid!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PollAnswerEvent) {
        val feedItemModel = event.itemModel
        // The cast to a non-null PollModel throws if the event has no item or its converted source
        // is not a PollModel.
        val source = feedItemModel?.sourceConverted as PollModel
        // If either answers list is null, the handler returns without updating the view; a failure
        // carries no updated answers and goes on to the poll's own statistics.
        if ((event.isSuccess && event.updatedAnswers?.answers == null) ||
            source.answers == null
        ) {
            return
        }
        if (event.isSuccess) {
            // Merges by uuid: returned answers [a, c] against local [a, b] update only a; c is
            // ignored and b keeps its old values.
            event.updatedAnswers?.answers?.forEach { answer ->
                source.answers?.find { it.uuid == answer.uuid }?.apply {
                    this.mostVoted = answer.mostVoted
                    this.label = answer.label
                    this.value = answer.value
                }
            }

            pollDBModel?.let {
                it.answers = event.updatedAnswers!!.answers!!.toMutableList()
                // Runs on GlobalScope, so the insert continues after the presenter is destroyed.
                GlobalScope.launch {
                    FeedDatabase.getInstance(context).pollDao().insertAll(pollDBModel!!)
                }
            }

            (view as PollDetailsContract.View?)?.onStatisticsUpdated(event.updatedAnswers!!.answers!!)
        } else {
            // On failure, the poll's own statistics are shown if present; otherwise the view is
            // not updated.
            source.statistics?.answers?.let { (view as PollDetailsContract.View?)?.onStatisticsUpdated(it) }
        }
    }
    // endregion
}
