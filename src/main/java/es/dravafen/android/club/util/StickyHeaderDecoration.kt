package es.dravafen.android.club.util

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.ItemDecoration that sticks a header view to the top of the RecyclerView. This
 * decoration can draw different headers for each section.
 * To use this class, your RecyclerView.Adapter should implement StickyHeaderAdapter
 */
class StickyHeaderDecoration
/**
 * @param hasHeaderAndFooter if the header and footer is included
 */
(
        private val adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>,
        private val hasHeaderAndFooter: Boolean) : RecyclerView.ItemDecoration() {
    /* By default, we don't add the header and footer */
    constructor(adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>) : this(adapter, false)

    // One holder per header id, created and bound once on first use and never rebound or removed
    // afterwards.
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    private fun getHeader(recyclerView: RecyclerView, position: Int): RecyclerView.ViewHolder? {
        // get the headerId from the adapter
        val headerId = adapter.getHeaderId(position)
        if (headers.containsKey(headerId)) {
            // header for this position already present
            return headers[headerId]
        }

        // if not already present, create the headerViewHolder and store it
        val holder = adapter.onCreateHeaderViewHolder(recyclerView, position)
        val header = holder.itemView
        adapter.onBindHeaderViewHolder(holder, position)

        // measure and layout the header we just created
        // recyclerView width is used as a specific width for the header
        // and the height is left unspecified
        val widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.width, View.MeasureSpec.EXACTLY)
        // Width is exact and height unspecified, so the header takes its natural height. For
        // example, a 1080 wide list with 16 padding each side and a MATCH_PARENT header measures
        // 1048 wide.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                recyclerView.paddingLeft + recyclerView.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                recyclerView.paddingTop + recyclerView.paddingBottom, header.layoutParams.height)
        header.measure(childWidth, childHeight)
        // Laid out at the origin; onDrawOver positions it with a canvas translate instead.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)


        // cache the viewHolder for this header ID (so we don't need to create for every header)
        headers[headerId] = holder
        return holder
    }

    private fun getHeaderTop(recyclerView: RecyclerView, child: View, header: View?, adapterPos: Int, layoutPos: Int): Int {
        // Puts the header directly above its item. For example, child top 300 and header height 80
        // give 220.
        var headerTop = child.top - header!!.height
        if (layoutPos == 0) {
            val childCount = recyclerView.childCount
            val headerId = adapter.getHeaderId(adapterPos)

            // The sticky header is pushed up once the header of the next section reaches it
            for (i in 1 until childCount - 1) {
                val childId = adapter.getHeaderId(adapterPos + i)
                if (childId != headerId && childId != -1L) {
                    val offset = recyclerView.getChildAt(i).top - (header.height + getHeader(recyclerView, adapterPos + i)!!.itemView.height)
                    if (offset < 0) {
                        return offset
                    }
                    break
                }
            }
            // The first visible child's header is clamped to 0 so it sticks to the top. For
            // example, child top -50 gives -130, which is drawn at 0.
            headerTop = Math.max(0, headerTop)
        }

        return headerTop
    }

    // A section starts at position 0 or wherever the header id differs from the previous position.
    private fun hasHeader(position: Int): Boolean {
        return if (position == 0) {
            true
        } else adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // With header and footer enabled, the first and last adapter positions are not section
        // items and get no offset.
        val isMiddleItem = if (hasHeaderAndFooter) position > 0 && position < adapter.itemCount - 1 else false // if true, then this item is really a part of the adapter (valid position)

        // If the item is valid (not the first/last in the RecyclerView)
        // if the position is the first, or the header is different that the one from the previous
        // position, then the header exits. Otherwise, the header height will be 0
        val headerHeight = if (!hasHeaderAndFooter || isMiddleItem) {
            // The top inset equal to the header height leaves room for the header drawn above the
            // section's first item.
            if (hasHeader(position))
                getHeader(parent, position)!!.itemView.height
            else
                0
        } else {
            // otherwise, it is first or last (not valid position). In that case,
            // no item offset should be included
            outRect.set(0, 0, 0, 0)
            return
        }
        // set offset only on top.
        outRect.set(0, headerHeight, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (layoutPos in 0 until childCount) {
            val child = parent.getChildAt(layoutPos) ?: break
            val adapterPos = parent.getChildAdapterPosition(child)

            // A child without an adapter position is skipped.
            if (adapterPos == RecyclerView.NO_POSITION) continue

            // It checks if the header needs to be sticked and retrieves it
            if (layoutPos == 0 || hasHeader(adapterPos)) {
                val header = getHeader(parent, adapterPos)
                val headerView = header?.itemView

                // If a header was returned, draw it
                c.save()
                c.translate(child.left.toFloat(), getHeaderTop(parent, child, headerView, adapterPos, layoutPos).toFloat())
                headerView?.draw(c)
                c.restore()
            }
        }
    }
}
