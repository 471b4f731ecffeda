package es.dravafen.android.feed.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decorator adding a right margin between items
 */
internal class MarginItemOffsetDecoration : RecyclerView.ItemDecoration() {

    // region Private fields

    private var mItemOffset = 0

    // endregion

    // region RecyclerView.ItemDecoration

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Offsets stay zero for a missing adapter, an unknown position or the last item.
        super.getItemOffsets(outRect, view, parent, state)

        if (parent.adapter == null) {
            return
        }

        // Get child index and item count
        val position = parent.getChildAdapterPosition(view)
        // Single-item lists get no margin because the only item is also the last.
        val itemCount = parent.adapter!!.itemCount

        // Apply this margin to each item with a valid position except the last one
        if (position != RecyclerView.NO_POSITION && (itemCount > 1 && position != itemCount - 1)) {
            // Only a right margin is added. It stays 0 until setItemOffsetDecoration is called.
            outRect.set(0, 0, mItemOffset, 0)
        }
    }

    // endregion

    // region Public methods

    /**
     * Set the margin added after each item
     *
     * @param context Context used to resolve the dimension
     * @param itemOffsetId Margin resource id
     */
    fun setItemOffsetDecoration(context: Context, @DimenRes itemOffsetId: Int) {
        // Converted to whole pixels once, so each layout pass reuses the stored value.
        mItemOffset = context.resources.getDimensionPixelSize(itemOffsetId)
    }

    // endregion
}
