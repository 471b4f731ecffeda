package es.dravafen.android.utils

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * Consecutive items with the same header id form one group, and a header is drawn where the id
 * differs from the previous position's.
 */
interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    /**
     * Returns the header id for the item at the given position.
     * @param position the item position
     * @return the header id
     */
    fun getHeaderId(position: Int): Long

    /**
     * Creates a new header ViewHolder.
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    fun onCreateHeaderViewHolder(parent: ViewGroup, position: Int): T

    /**
     * Updates the header view to reflect the header data for the given position
     * @param viewholder the header view holder
     * @param position the header's item position
     */
    fun onBindHeaderViewHolder(viewholder: T, position: Int)
}
