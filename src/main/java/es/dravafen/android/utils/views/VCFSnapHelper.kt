/*
 * A LinearSnapHelper that snaps to the child whose center is closest to the center of the
 * RecyclerView. findSnapView chooses the vertical helper when the layout manager scrolls
 * vertically, otherwise the horizontal one. The helpers are cached and rebuilt when the layout
 * manager changes. setIsLastItem switches snapping off while the flag is true.
 */
package es.dravafen.android.utils.views

import android.view.View

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

import kotlin.math.abs

class VCFSnapHelper : LinearSnapHelper() {

    private var isLastItem: Boolean = false

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
        // Vertical scrolling takes precedence. With no scrollable axis or no layout manager,
        // nothing snaps.
        return if (layoutManager != null && layoutManager.canScrollVertically()) {
            findCenterView(layoutManager, getVerticalHelper(layoutManager))
        } else {
            if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                findCenterView(layoutManager, getHorizontalHelper(layoutManager))
            } else null
        }
    }

    private fun findCenterView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        var closestChild: View? = null
        // No snap view when there are no children or the last item is flagged
        if ((layoutManager.childCount == 0) || isLastItem) return null
        // With clipToPadding the center excludes the padding. For example, startAfterPadding 16
        // and totalSpace 1000 give 516. Otherwise it is half of the end edge.
        val center =
            if (layoutManager.clipToPadding) helper.startAfterPadding + helper.totalSpace / 2 else helper.end / 2
        var absClosest = Integer.MAX_VALUE
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i)
            val childCenter =
                helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            // A child starting at 400 with measurement 200 has center 500, which is 16 from 516.
            // Because the comparison is strict, ties keep the earlier child.
            val absDistance = abs(childCenter - center)
            if (absDistance < absClosest) {
                absClosest = absDistance
                closestChild = child
            }
        }
        return closestChild
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper != null) {
            // An OrientationHelper is bound to one layout manager, so a cached helper is rebuilt
            // when a different manager arrives.
            if (horizontalHelper!!.layoutManager != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
        } else {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper != null) {
            if (verticalHelper!!.layoutManager != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
        } else {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }

    fun setIsLastItem(isLastItem: Boolean) {
        this.isLastItem = isLastItem
    }
}
