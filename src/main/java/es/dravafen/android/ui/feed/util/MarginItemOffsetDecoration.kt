package es.dravafen.android.ui.feed.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class MarginItemOffsetDecoration : RecyclerView.ItemDecoration() {

    private var mItemOffset: Int = 0

    /**
     * Adds a right offset to every item except the last one, when there is more than one item.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Without an adapter there is no item count, so no offset is added.
        if (parent.adapter == null) return
        val position = parent.getChildAdapterPosition(view)
        val totalItems = parent.adapter!!.itemCount
        // NO_POSITION covers views that are not bound to an adapter item. With three items, only
        // items 0 and 1 get the right gap.
        if (position != RecyclerView.NO_POSITION && totalItems > 1 && position != totalItems - 1) {
            outRect.set(0, 0, mItemOffset, 0)
        }

    }

    /**
     * Until this is called, the offset stays 0 and adds no gap.
     */
    fun setItemOffsetDecoration(context: Context, @DimenRes itemOffset: Int) {
        mItemOffset = context.resources.getDimensionPixelSize(itemOffset)
    }

}
