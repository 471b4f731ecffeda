package es.dravafen.android.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

class StickyHeaderDecoration
/**
 * Creates a new sticky header decoration with the given
 * sticky header adapter.
 * @param adapter the sticky header adapter to use
 */(val adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>, private val hasHeaderAndFooter: Boolean = false) : RecyclerView.ItemDecoration() {

    // Cached by header id. Each header is created, bound and measured once, so later data for the
    // same id is not rebound.
    private val headers: MutableMap<Long, RecyclerView.ViewHolder>

    /**
     * Gets the header view for the associated position.  If it doesn't exist yet, it will be
     * created, measured, and laid out.
     * @param parent the view parent
     * @param position the header position
     * @return the new header view
     */
    private fun getHeader(parent: RecyclerView, position: Int): RecyclerView.ViewHolder {
        val key = adapter.getHeaderId(position)
        if (headers.containsKey(key)) {
            return headers[key]!!
        }
        val holder = adapter.onCreateHeaderViewHolder(parent, position)
        val header = holder.itemView
        adapter.onBindHeaderViewHolder(holder, position)
        // Width is exactly the list's width and height is unspecified, so the header takes its own
        // height. Padding is subtracted by getChildMeasureSpec.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.paddingLeft + parent.paddingRight,
                header.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.paddingTop + parent.paddingBottom,
                header.layoutParams.height)
        header.measure(childWidthSpec, childHeightSpec)
        // Laid out at the origin because it is drawn by translating the canvas, not attached as a
        // child.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        headers.put(key, holder)
        return holder
    }

    private fun getHeaderTop(parent: RecyclerView, child: View, header: View?, adapterPos: Int, layoutPos: Int): Int {
        // By default the header sits directly above its item.
        var top = child.top - header!!.height
        // Only the topmost visible child gets the sticky treatment: pinned at 0 and pushed up by
        // the next group's header.
        if (layoutPos == 0) {
            val count = parent.childCount
            val currentId = adapter.getHeaderId(adapterPos)
            // find next view with header and compute the offscreen push if needed
            for (i in 1 until count - 1) {
                val nextId = adapter.getHeaderId(adapterPos + i)
                if (nextId != currentId && nextId != -1L) {
                    val next = parent.getChildAt(i)
                    // A negative offset pushes the header up. With next.top 40 and two 30px
                    // headers, offset is -20.
                    val offset = next.top - (header.height + getHeader(parent, adapterPos + i).itemView!!.height)
                    return if (offset < 0) {
                        offset
                    } else {
                        break
                    }
                }
            }
            // Clamped so the header stays pinned at the top edge once its first item scrolls past
            // it.
            top = Math.max(0, top)
        }
        return top
    }

    /**
     * Checks if an adapter position has a header.
     * @param position the adapter position
     * @return `true` if the item in the given adapter position has a header, false otherwise
     */
    private fun hasHeader(position: Int): Boolean {
        // Position 0 always starts a group.
        return if (position == 0) {
            true
        } else adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if(parent.adapter==null)return
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }

        // With manual header and footer, only positions 1 to itemCount-2 get header space. With 10
        // items, that is 1 to 8.
        val addedByRange = hasHeaderAndFooter && pos > 0 && pos < parent.adapter!!.itemCount- 1

        if(!addedByRange && hasHeaderAndFooter) {//If the header and footer are added manually dont get checked... only need to check the middle gaps by range
            outRect.set(0, 0, 0, 0)
            return
        }

        // Reserves the header's height above the first item of each group so the header does not
        // cover it.
        val height = if (hasHeader(pos)) {
            getHeader(parent, pos).itemView.height
        } else {
            0
        }
        outRect.set(0, height, 0, 0)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        for (layoutPos in 0 until count) {
            val child = parent.getChildAt(layoutPos) ?: return
            val adapterPos = parent.getChildAdapterPosition(child)
            // A child without an adapter position is skipped.
            if (adapterPos == RecyclerView.NO_POSITION) {
                continue
            }
            // The topmost child always gets a header, even mid-group, which keeps it sticky.
            if (layoutPos == 0 || hasHeader(adapterPos)) {
                val header = getHeader(parent, adapterPos).itemView
                // Save and restore keep the translation from leaking into later drawing.
                c.save()
                val left = child.left.toFloat()
                val top = getHeaderTop(parent, child, header, adapterPos, layoutPos)
                c.translate(left, top.toFloat())
                header!!.draw(c)
                c.restore()
            }
        }
    }

    /**
     * Creates a new sticky header item decoration with the given sticky
     * header adapter.
     * @param adapter the adapter to use
     */
    init {
        headers = HashMap()
    }
}
