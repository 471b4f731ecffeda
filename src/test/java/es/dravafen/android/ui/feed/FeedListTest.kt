/*
 * Robolectric tests of FeedActivity's feed list against the backend from TestBackend, which serves
 * 12 activities in pages of five, and of WrapperListAdapter, which wraps FeedListAdapter and adds
 * a footer row. startFeed waits for the first page, loadAllPages scrolls until all 12 items are
 * in, and pullToRefresh reproduces a swipe. viewFor binds a single row outside the list's layout
 * so its view type and clicks can be checked. The footer and move tests use a wrapper over a bare
 * 10-row adapter and record the notifications it sends.
 */
package es.dravafen.android.ui.feed

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import es.dravafen.android.R
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedMatchesListHeaderModel
import es.dravafen.android.data.model.MatchModel
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.feed.base.WrapperListAdapter
import es.dravafen.android.ui.feed.list.FeedActivity
import es.dravafen.android.ui.feed.list.FeedListAdapter
import es.dravafen.android.ui.feed.list.FeedListFragment
import es.dravafen.android.ui.feed.util.views.VCFBoosterView
import es.dravafen.android.ui.feed.util.views.VCFNewsView
import es.dravafen.android.ui.feed.util.views.VCFPollView
import es.dravafen.android.ui.feed.util.views.VCFSingleImageView
import es.dravafen.android.ui.feed.util.views.VCFSocialNetworkView
import es.dravafen.android.ui.feed.util.views.VCFVideoView
import es.dravafen.android.ui.feed.util.views.gallery.VCFGalleryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** FeedActivity hosting the feed list against the backend stand-in (12 activities, pages of 5). */
@RunWith(RobolectricTestRunner::class)
class FeedListTest {
    companion object {
        /**
         * Starts once before any test in the class.
         */
        @BeforeClass @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * pauseFrames runs before every test, ahead of any activity being built.
     */
    @Before fun frames() = pauseFrames()

    private fun startFeed(): Pair<FeedActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(FeedActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The first page holds five items; once at least five arrive, the list is usable.
        idleUntil("the first page") { feedItems(list).size >= 5 }
        return activity to list
    }

    /**
     * The casts throw while the list has no wrapper yet, so callers use it only after feedItems
     * has found items.
     */
    private fun adapter(list: RecyclerView) = (list.adapter as WrapperListAdapter).getInnerAdapter() as FeedListAdapter

    /**
     * Only FeedItemModel rows count, so headers and other row models are left out. A missing
     * wrapper or null items give an empty list.
     */
    private fun feedItems(list: RecyclerView) =
        (list.adapter as? WrapperListAdapter)?.let { adapter(list).items?.filterIsInstance<FeedItemModel>() } ?: emptyList()

    /** Scrolls down until every page is loaded. */
    private fun loadAllPages(list: RecyclerView) {
        // Each check scrolls 5000 px to reach the end and trigger the next page, and stops at
        // exactly 12 items.
        idleUntil("all 12 activities") {
            list.scrollBy(0, 5000)
            feedItems(list).size == 12
        }
    }

    /** Pulls the settled list down as the user does (the spinner shows, the fragment is told): the spinner must stop. */
    private fun pullToRefresh(activity: FeedActivity) {
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Advances 100 ms so the list settles before the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Setting the flag does not call the refresh listener, so onRefresh is called directly, as
        // a real swipe would do both.
        swipe.isRefreshing = true
        (activity.supportFragmentManager.findFragmentByTag(FeedListFragment.TAG) as FeedListFragment).onRefresh()
        idleUntil("the spinner to stop") { !swipe.isRefreshing }
    }

    /** The view the list shows for an item, bound as the list binds it. */
    private fun viewFor(list: RecyclerView, item: FeedItemModel): View {
        // A fresh holder is created for the item's view type; indexOf finds the first equal item.
        val adapter = adapter(list)
        val holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(adapter.items!!.indexOf(item)))
        // Binds at the same index, so the view shows the item as the list would show it.
        adapter.onBindViewHolder(holder, adapter.items!!.indexOf(item))
        return holder.itemView
    }

    @Test
    fun theFeedShowsItsFirstPageAndLoadsTheNextOnesOnScroll() {
        val (activity, list) = startFeed()
        // Items come in server order: a01 to a05 fill the first page.
        assertEquals(listOf("a01", "a02", "a03", "a04", "a05"), feedItems(list).map { it.id }.take(5))
        // a pull at the first page ends, and the next pages still load
        pullToRefresh(activity)
        loadAllPages(list)
        // "a%02d" gives "a01" to "a12": after a refresh and paging, each item appears once, in
        // order.
        assertEquals((1..12).map { "a%02d".format(it) }, feedItems(list).map { it.id })
        // a scroll past the last page leaves a later pull working
        list.scrollBy(0, 5000)
        // Pulling again after scrolling past the last page must still stop the spinner.
        pullToRefresh(activity)
    }

    @Test
    fun eachItemTypeHasItsView() {
        val (_, list) = startFeed()
        loadAllPages(list)
        val items = feedItems(list).associateBy { it.id }
        // Most item types put their content view as the first child of contentContainer.
        fun content(id: String) = viewFor(list, items.getValue(id)).findViewById<FrameLayout>(R.id.contentContainer).getChildAt(0)
        assertTrue(content("a01") is VCFNewsView)
        assertTrue(content("a03") is VCFVideoView)
        assertTrue(content("a09") is VCFSingleImageView)
        assertTrue(content("a06") is VCFSocialNetworkView)
        assertTrue(content("a07") is VCFGalleryView)
        // Polls and boosters use their own containers instead of contentContainer.
        assertTrue(viewFor(list, items.getValue("a02")).findViewById<FrameLayout>(R.id.pollViewContainer).getChildAt(0) is VCFPollView)
        assertTrue(viewFor(list, items.getValue("a04")).findViewById<FrameLayout>(R.id.boosterViewContainer).getChildAt(0) is VCFBoosterView)
    }

    @Test
    fun aRecreatedFeedShowsOneList() {
        // The bundle is filled by saveInstanceState and handed to the new activity.
        val state = Bundle()
        // the first page is in before the screen goes, as the stand-in's answers reach the DAOs on OkHttp's threads
        val first = Robolectric.buildActivity(FeedActivity::class.java).setup()
        idleUntil("the first page") { feedItems(first.get().findViewById(R.id.recyclerView)).size >= 5 }
        // Saves state, then runs the full teardown order on the first activity before the second
        // one is built.
        first.saveInstanceState(state).pause().stop().destroy()
        // setup(state) restores the saved fragments; exactly one FeedListFragment means none was
        // added on top of the restored one.
        val restored = Robolectric.buildActivity(FeedActivity::class.java).setup(state).get()
        assertEquals(1, restored.supportFragmentManager.fragments.filterIsInstance<FeedListFragment>().size)
    }

    @Test
    fun emptyMatchListsRemoveOnlyTheHeader() {
        val (_, list) = startFeed()
        // The header is left out of the rows; rows that are not feed items are named by their
        // class's simple name.
        fun rows() = adapter(list).items!!.filter { it !is FeedMatchesListHeaderModel }
            .map { (it as? FeedItemModel)?.id ?: it.javaClass.simpleName }
        val shown = rows()
        // A one-match header and then an empty list twice: the second empty call has no header
        // left to remove, and neither call may touch the other rows.
        adapter(list).setMatchesListHeader(listOf(MatchModel("m1")), false)
        adapter(list).setMatchesListHeader(emptyList(), false)
        adapter(list).setMatchesListHeader(emptyList(), false)
        assertEquals(shown, rows())
    }

    /** A wrapper over 10 plain rows, and the notifications it sends, as "kind start count". */
    private fun wrapperOfTenRows(): Pair<WrapperListAdapter, MutableList<String>> {
        // A bare adapter with 10 rows, so the wrapper's footer sits at position 10.
        val inner = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 10
        }
        val sent = mutableListOf<String>()
        val wrapper = WrapperListAdapter(inner)
        wrapper.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { sent += "changed $positionStart $itemCount" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { sent += "inserted $positionStart $itemCount" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { sent += "removed $positionStart $itemCount" }
            // Moves are recorded as "moved from to", without the count.
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) { sent += "moved $fromPosition $toPosition" }
        })
        return wrapper to sent
    }

    @Test
    fun aShownFooterThatTurnsToAnErrorChangesInPlace() {
        val (wrapper, sent) = wrapperOfTenRows()
        wrapper.setFooter(WrapperListAdapter.LOADING)
        wrapper.setFooter(WrapperListAdapter.CONNECTIVITY_ERROR)
        wrapper.setFooter(WrapperListAdapter.NONE)
        // The footer at position 10: LOADING inserts it, CONNECTIVITY_ERROR changes that same row,
        // and NONE removes it.
        assertEquals(listOf("inserted 10 1", "changed 10 1", "removed 10 1"), sent)
    }

    @Test
    fun anInnerMoveIsForwardedAsAMove() {
        val (wrapper, sent) = wrapperOfTenRows()
        // The footer sits after the inner rows, so a move from 5 to 2 is passed on with unchanged
        // positions.
        wrapper.getInnerAdapter().notifyItemMoved(5, 2)
        assertEquals(listOf("moved 5 2"), sent)
    }

    @Test
    fun aLockedAlbumSendsGuestsToLoginAndMembersToTheMembershipPage() {
        // As a guest, tapping the locked album a07 starts the app's main link.
        signOut()
        val (activity, list) = startFeed()
        loadAllPages(list)
        val locked = feedItems(list).first { it.id == "a07" }
        viewFor(list, locked).performClick()
        assertEquals("valenciacf://app/main", shadowOf(activity).nextStartedActivity.dataString)

        // A new feed is started for the signed-in member, so the album row is bound again with the
        // member's state.
        signIn()
        val (member, memberList) = startFeed()
        loadAllPages(memberList)
        viewFor(memberList, feedItems(memberList).first { it.id == "a07" }).performClick()
        val opened = shadowOf(member).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // dataString is also the assertion message, so a failure shows the actual link.
        assertTrue(opened.dataString!!, opened.dataString!!.contains("/membership/types"))
    }
}
