/*
 * Shows one poll whose ID comes from the launching intent's URI, switching a flipper between
 * loading, content, empty and error panes as the presenter reports. onCreate caches the login
 * state, sets up the toolbar and asks the presenter for the poll. The poll view reports a chosen
 * answer back here so the vote can be sent and the statistics shown.
 */
package es.dravafen.android.feed.details.poll

import android.os.Bundle
import android.text.TextUtils

import cr.legend.base.framework.IBasePresenter

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.PollAnswerModel
import es.dravafen.android.dao.model.PollModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.util.views.VCFPollView

import kotlinx.android.synthetic.main.activity_poll_details.*

class PollDetailsActivity : VCFBaseViewActivity(), PollDetailsContract.View {

    private val presenter by lazy {
        PollDetailsPresenter(this, this)
    }
    // Read once in onCreate, so a login change while the screen is open is not picked up.
    private var isUserLoggedIn: Boolean = false
    private var pollId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_poll_details)
        isUserLoggedIn = presenter.isUserLoggedIn()
        setupUI()
        loadContent()
        GAInstance(this).sendAnalyticsEvent("PollOpened",
            Globals.Companion.AnalyticsCategory.FEED.category, pollId)
    }

    override fun getPresenter(): IBasePresenter<*> = presenter

    // Only a URI with exactly two path segments is accepted, and its last segment becomes the poll
    // ID; for example a path of /polls/42 gives "42", while no intent, no data or any other
    // segment count finishes the activity.
    override fun readBundle() {
        intent?.let {
            it.data?.let { data ->
                if (data.pathSegments.size == 2) {
                    pollId = data.lastPathSegment!!

                } else finish()
            } ?: run { finish() }
        } ?: finish()
    }

    private fun setupUI() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun loadContent() {
        // An empty ID sends no request, though the analytics event in onCreate is still sent with
        // it.
        if (!TextUtils.isEmpty(pollId)) presenter.getPoll(pollId)
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun onPollReceived(pollModel: PollModel) {
        pollView.setContent(isUserLoggedIn, pollModel,
            success = { position ->
                if (isUserLoggedIn) {
                    // Register the user vote
                    pollModel.answers?.get(position)?.selectedByUser = true
                    // Get the statistics
                    presenter.sendPollAnswer(pollModel, position)
                }
            })
    }

    override fun onStatisticsUpdated(updatedAnswers: MutableList<PollAnswerModel>) {
        pollView.setUpdatedAnswers(updatedAnswers)
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    companion object {
        val TAG = PollDetailsActivity::class.java.canonicalName
        /**
         * Indices of the flipper's children, so they must match the child order in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
