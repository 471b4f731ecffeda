/*
 * Snaps a RecyclerView to the child whose center lies nearest the center of the layout's visible
 * space. findSnapView chooses the vertical or horizontal OrientationHelper, each cached and
 * recreated only when the layout manager changes, and passes it to findCenterView. While
 * setIsLastItem(true) is in effect no view is returned, so no snap occurs.
 */
package es.dravafen.android.util.views

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper

import kotlin.math.abs

class VCFSnapHelper : LinearSnapHelper() {

    private var horizontalHelper: OrientationHelper? = null
    private var verticalHelper: OrientationHelper? = null
    private var isLastItem = false

    /**
     * Returns null when there are no children or the last-item flag is set.
     */
    private fun findCenterView(layoutManager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        val childCount = layoutManager.childCount
        return if (childCount == 0 || isLastItem) {
            null
        } else {
            var closestChild: View? = null
            // Example: with clipToPadding true, startAfterPadding = 16 and totalSpace = 300 give a center of 166.
            val center = if (layoutManager.clipToPadding) helper.startAfterPadding + helper.totalSpace / 2 else helper.end / 2
            var absClosest = Integer.MAX_VALUE

            for (i in 0 until childCount) {
                val child = layoutManager.getChildAt(i)
                val childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
                val absDistance = abs(childCenter - center)
                // Strict comparison keeps the earlier child on ties: centers at 100 and 232 around
                // 166 are both 66 away, so the first wins.
                if (absDistance < absClosest) {
                    absClosest = absDistance
                    closestChild = child
                }
            }
            closestChild
        }
    }

    /**
     * Reuses the cached helper unless it was built for another layout manager.
     */
    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null || horizontalHelper!!.layoutManager != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (verticalHelper == null || verticalHelper!!.layoutManager != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
        }
        return verticalHelper!!
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager?) =
            when {
                // canScrollVertically() is checked before canScrollHorizontally(), so the vertical helper wins
                // when both are true.
                layoutManager?.canScrollVertically() == true ->
                    findCenterView(layoutManager, getVerticalHelper(layoutManager))
                // A null layout manager or one that cannot scroll either way yields null.
                layoutManager?.canScrollHorizontally() == true ->
                    findCenterView(layoutManager, getHorizontalHelper(layoutManager))
                else -> null
            }

    /**
     * Read on each findSnapView call.
     */
    fun setIsLastItem(isLastItem: Boolean) {
        this.isLastItem = isLastItem
    }
}
