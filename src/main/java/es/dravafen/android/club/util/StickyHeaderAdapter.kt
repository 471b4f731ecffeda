/*
 * Supplies the section id, creation and binding of header holders that StickyHeaderDecoration
 * caches per id and draws.
 */
package es.dravafen.android.club.util

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

interface StickyHeaderAdapter<T : RecyclerView.ViewHolder> {
    fun getHeaderId(position: Int): Long
    fun onCreateHeaderViewHolder(parent: ViewGroup?, position: Int): T
    fun onBindHeaderViewHolder(holder: T?, position: Int)
}
