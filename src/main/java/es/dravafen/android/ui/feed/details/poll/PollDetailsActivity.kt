/*
 * Shows one poll on a screen whose flipper switches between content, loading, no-network,
 * generic-error and empty children. The poll ID comes from the launch URI, and the presenter
 * fetches the poll and calls back with it. A logged-in user's tap on an answer is sent through the
 * presenter, whose updated statistics are passed back to the poll view.
 */
package es.dravafen.android.ui.feed.details.poll

import android.os.Bundle
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.PollAnswerModel
import es.dravafen.android.data.model.PollModel
import es.dravafen.android.databinding.ActivityPollDetailsBinding
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.showChildAtIndex

class PollDetailsActivity : VCFBaseViewActivity(), PollDetailsContract.View {

    /**
     * Child indices of the flipper, which the show methods below pass to showChildAtIndex.
     */
    companion object {
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        val TAG: String? = PollDetailsActivity::class.java.canonicalName
    }

    // Binding

    private lateinit var binding: ActivityPollDetailsBinding

    /**
     * Read once in onCreate; answers can be submitted only if this was true then.
     */
    private var isUserLoggedIn: Boolean = false
    private val presenter: PollDetailsPresenter by lazy { PollDetailsPresenter(this, this) }
    /**
     * Stays empty unless readBundle finds a URI with exactly two path segments, and loadContent
     * skips a blank ID.
     */
    private var pollId: String = ""

    private fun loadContent() {
        if (pollId.isNotBlank()) {
            presenter.getPoll(pollId)
        }
    }

    private fun setupUI() {
        binding.toolbar.apply {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { onBackPressed() }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityPollDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isUserLoggedIn = presenter.isUserLoggedIn()

        setupUI()
        loadContent()

        // Sent on every creation, with the poll ID as label, whether or not a poll load was
        // started.
        GAInstance(this).sendAnalyticsEvent("PollOpened",
                Globals.Companion.AnalyticsCategory.FEED.category,
                pollId)
    }

    override fun onPollReceived(pollModel: PollModel) {
        binding.pollView.setContent(isUserLoggedIn, pollModel) { position ->
            // An answered poll reports -1, which is ignored as the feed list does.
            if (isUserLoggedIn && position != -1) {
                // The choice is flagged on the local model before sending.
                pollModel.answers?.get(position)?.selectedByUser = true
                presenter.sendPollAnswer(pollModel, position)
            }
        }
    }

    override fun onStatisticsUpdated(updatedAnswers: List<PollAnswerModel>) {
        binding.pollView.setUpdatedAnswers(updatedAnswers)
    }

    override fun readBundle() {
        intent?.data?.let {
            // For a URI path like /polls/42 the segments are polls and 42, so pollId becomes 42;
            // any other segment count, or no URI at all, closes the screen.
            if (it.pathSegments.size == 2) {
                pollId = it.lastPathSegment!!
            } else {
                finish()
            }
        } ?: finish()
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    /**
     * The message is not shown; only the generic error child is displayed.
     */
    override fun showGenericErrorView(message: kotlin.String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun getPresenter(): Presenter {
        return presenter
    }
}
