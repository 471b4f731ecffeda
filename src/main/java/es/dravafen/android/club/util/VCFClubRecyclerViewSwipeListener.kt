package es.dravafen.android.club.util

import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.dao.model.MatchModel

/**
 * Callback that works as flow controller while scrolling the RecyclerView.
 * This class will request more items whenever necessary
 */
abstract class VCFClubRecyclerViewSwipeListener(private val linearLayoutManager: LinearLayoutManager,
                                                private val loadingInterface: LoadingInterface,
                                                private val itemsThreshold: Int,
                                                private var offsetPosition: Boolean) : RecyclerView.OnScrollListener() {
    // True while we are waiting for the requested set of data to load.
    private var loadingTop = true
    /**
     * Both flags start true. A direction is re-armed only when its edge item id differs from the
     * recorded one.
     */
    private var loadingBottom = true
    private var lastItemId = ""
    private var firstItemId = ""

    constructor(linearLayoutManager: LinearLayoutManager, loadingInterface: LoadingInterface)
            : this(linearLayoutManager, loadingInterface, DEFAULT_ITEMS_THRESHOLD, EMBED_HEADER_FOOTER)

    enum class SCROLLING_ORIENTATION {
        TOP, BOTTOM
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Calculates the index taking into account the header and footer offset, if needed
        val lastIndex = loadingInterface.getItemCount() - if (offsetPosition) 3 else 1
        val visibleChildrenCount = recyclerView.childCount
        val firstIndexItemId = loadingInterface.getItem(0).id
        val lastIndexItemId = loadingInterface.getItem(lastIndex).id

        // With offsetPosition, 22 layout items count as 20.
        val totalItemCount = linearLayoutManager.itemCount - if (offsetPosition) 2 else 0
        val firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition() + if (offsetPosition) 1 else 0
        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition() - if (offsetPosition) 2 else 0

        val atBottom = lastVisibleItem == lastIndex

        // Checks if the data has changed, in which case set both loadings to false so
        // onScrolled will immediately start reading data
        if (loadingTop && !TextUtils.equals(firstItemId, firstIndexItemId)) {
            loadingTop = false
            firstItemId = firstIndexItemId ?: ""
        }

        if (loadingBottom && !TextUtils.equals(lastItemId, lastIndexItemId)) {
            loadingBottom = false
            lastItemId = lastIndexItemId ?: ""
        }


        if (!loadingBottom) {
            // For example, with total 20, 5 visible and first 12, 15 <= 15 triggers a load.
            if (atBottom || totalItemCount - visibleChildrenCount <= firstVisibleItem + itemsThreshold) {
                onLoadMore(SCROLLING_ORIENTATION.BOTTOM)
                // Set right after requesting, so each data change triggers at most one request per
                // direction.
                loadingBottom = true
            }
        }

        if (!loadingTop) {
            // Loads upward once the first visible item is within one screenful of the start.
            if (firstVisibleItem - visibleChildrenCount <= 0) {
                onLoadMore(SCROLLING_ORIENTATION.TOP)
                loadingTop = true
            }
        }
    }

    interface LoadingInterface {
        fun getItemCount(): Int
        fun getItem(position: Int): MatchModel
    }

    abstract fun onLoadMore(orientation: SCROLLING_ORIENTATION)

    companion object {
        private const val DEFAULT_ITEMS_THRESHOLD = 3
        private const val EMBED_HEADER_FOOTER = true
    }
}
