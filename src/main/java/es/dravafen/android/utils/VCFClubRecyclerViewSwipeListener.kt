/*
 * Scroll listener that asks its subclass to load more matches when the list nears either edge.
 * Each scroll reads the edge item ids through LoadingInterface and the positions through the
 * LinearLayoutManager. A flag per edge blocks a second request there until that edge's item id
 * changes, which shows new data arrived.
 */
package es.dravafen.android.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.data.model.MatchModel

abstract class VCFClubRecyclerViewSwipeListener (private val linearLayoutManager: LinearLayoutManager,
                                                 private val loadingInterface: LoadingInterface,
                                                 private val itemsThreshold: Int = DEFAULT_ITEMS_THRESHOLD,
                                                 embedHeaderFooter: Boolean = EMBED_HEADER_FOOTER): RecyclerView.OnScrollListener() {

    companion object {
        private const val DEFAULT_ITEMS_THRESHOLD = 3
        private const val EMBED_HEADER_FOOTER = true
    }

    /**
     * This offset unifies the handling of the scrolling when a header
     * and/or a footer are included in the RecyclerView list.
     */
    private var offsetPosition = if (embedHeaderFooter) 1 else 0
    private var firstItemId = ""
    private var lastItemId = ""
    /**
     * Both flags start true, so nothing loads until the edge ids are first recorded.
     */
    private var loadingBottom = true
    private var loadingTop = true

    override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
        super.onScrolled(recyclerView, dX, dY)
        // Index of the last data item: with header and footer embedded, an adapter count of 23
        // gives 20. getItem is called here and at 0, so the list must not be empty.
        val totalItemCount = loadingInterface.getItemCount() - if (offsetPosition > 0) 3 else 1
        val visibleItemCount = recyclerView.childCount
        val currentFirstItemId = loadingInterface.getItem(0).id
        val currentLastItemId = loadingInterface.getItem(totalItemCount).id
        val lastVisibleItem = linearLayoutManager.itemCount - if (offsetPosition > 0) 2 else offsetPosition
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition() + offsetPosition

        val lastCompletelyVisibleItem =
            linearLayoutManager.findLastCompletelyVisibleItemPosition() - if (offsetPosition > 0) 2 else offsetPosition
        val notEnoughItem =  lastCompletelyVisibleItem == totalItemCount

        if (loadingTop && firstItemId != currentFirstItemId) {
            loadingTop = false
            firstItemId = currentFirstItemId.orEmpty()
        }
        if (loadingBottom && lastItemId != currentLastItemId) {
            loadingBottom = false
            lastItemId = currentLastItemId.orEmpty()
        }
        // Example with header and footer: 30 layout items give 28, first visible position 20 gives
        // 21, and with five children 28 - 5 = 23 is at most 3 + 21, so the bottom load fires.
        if (!loadingBottom && (notEnoughItem || lastVisibleItem - visibleItemCount <= itemsThreshold + firstVisibleItem)) {
            onLoadMore(SCROLLING_ORIENTATION.BOTTOM)
            loadingBottom = true
        }
        // Fires once the offset first visible position is no more than the visible child count.
        if (!loadingTop && firstVisibleItem - visibleItemCount <= 0) {
            onLoadMore(SCROLLING_ORIENTATION.TOP)
            loadingTop = true
        }
    }

    abstract fun onLoadMore(scrollingOrientation: SCROLLING_ORIENTATION)

    enum class SCROLLING_ORIENTATION { TOP, BOTTOM }

    interface LoadingInterface {
        fun getItemCount(): Int
        fun getItem(position: Int): MatchModel
    }
}
