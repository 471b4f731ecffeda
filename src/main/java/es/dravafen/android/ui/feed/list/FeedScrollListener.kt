package es.dravafen.android.ui.feed.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Listener for the feed scroll.
 *
 * @param linearLayoutManager
 */
abstract class FeedScrollListener(
	private val linearLayoutManager: LinearLayoutManager
) :
	RecyclerView.OnScrollListener() {
	/**
	 * On load more.
	 *
	 */
	abstract fun onLoadMore()

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)

		// Item count:
		val itemCount: Int = linearLayoutManager.itemCount

		// Don't do anything:
		if (dy <= 0 || itemCount == 0) return

		// Scroll to bottom:
		val visibleItemCount: Int = linearLayoutManager.childCount
		val firstVisibleItem: Int = linearLayoutManager.findFirstVisibleItemPosition()
		// Example: 20 items, firstVisibleItem 14 and 3 visible give 17; 20 - 17 = 3 < 4, so
		// onLoadMore runs.
		val lastVisibleItem: Int = visibleItemCount + firstVisibleItem
		// Fires on every downward scroll inside the threshold, so onLoadMore may run repeatedly.
		if ((itemCount - lastVisibleItem) < DEFAULT_BOTTOM_VISIBLE_NUM_ITEMS_THRESHOLD) onLoadMore()
	}

	companion object {
		// Customize how much items we want from the bottom:
		private const val DEFAULT_BOTTOM_VISIBLE_NUM_ITEMS_THRESHOLD = 4
	}
}
