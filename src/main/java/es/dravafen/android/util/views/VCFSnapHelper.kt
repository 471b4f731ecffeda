package es.dravafen.android.util.views

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.j_2

import kotlin.math.abs

class VCFSnapHelper : h_2() {

    private var horizontalHelper: j_2? = null
    private var verticalHelper: j_2? = null
    private var isLastItem = false

    private fun findCenterView(layoutManager: RecyclerView.o, helper: j_2): View? {
        val childCount = layoutManager.J()
        // While isLastItem is true no view is returned, so no snap happens.
        return if (childCount == 0 || isLastItem) {
            null
        } else {
            var closestChild: View? = null
            // Example: with M() true, n() = 16 and o() = 300 give a center of 166.
            val center = if (layoutManager.M()) helper.n() + helper.o() / 2 else helper.h() / 2
            var absClosest = Integer.MAX_VALUE

            for (i in 0 until childCount) {
                val child = layoutManager.I(i)
                val childCenter = helper.g(child) + helper.e(child) / 2
                val absDistance = abs(childCenter - center)
                // The strict comparison keeps the first child when two are equally close.
                if (absDistance < absClosest) {
                    absClosest = absDistance
                    closestChild = child
                }
            }
            closestChild
        }
    }

    private fun getHorizontalHelper(layoutManager: RecyclerView.o): j_2 {
        // The cached helper is replaced whenever the layout manager changes.
        if (horizontalHelper == null || horizontalHelper!!.k() != layoutManager) {
            horizontalHelper = j_2.a(layoutManager)
        }
        return horizontalHelper!!
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.o): j_2 {
        if (verticalHelper == null || verticalHelper!!.k() != layoutManager) {
            verticalHelper = j_2.c(layoutManager)
        }
        return verticalHelper!!
    }

    override fun findSnapView(layoutManager: RecyclerView.o?) =
            when {
                // l() is checked before k(), so the vertical helper wins when both are true.
                layoutManager?.l() == true ->
                    findCenterView(layoutManager, getVerticalHelper(layoutManager))
                layoutManager?.k() == true ->
                    findCenterView(layoutManager, getHorizontalHelper(layoutManager))
                else -> null
            }

    /**
     * Snapping stays off until this is set back to false.
     */
    fun setIsLastItem(isLastItem: Boolean) {
        this.isLastItem = isLastItem
    }
}
