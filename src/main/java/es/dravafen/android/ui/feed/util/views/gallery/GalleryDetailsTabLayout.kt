/*
 * Shows a tab indicator with one tab per gallery page and remembers the last scroll position given
 * to it. Callers rebuild the tabs with setNumOfTabs and then move the selection with
 * setScrollPosition, after which selectedIndex reports that position.
 */
package es.dravafen.android.ui.feed.util.views.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import es.dravafen.android.R

class GalleryDetailsTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TabLayout(context, attrs) {

    /**
     * Holds the position last passed to setScrollPosition, starting at 0.
     */
    var selectedIndex: Int = 0
        private set

    fun setNumOfTabs(numOfTabs: Int) {
        removeAllTabs()
        val sideMargins = context.resources.getDimension(R.dimen.details_gallery_tab_layout_tab_side_margin).toInt()
        // With zero or one tab nothing is added, so a single page shows no indicator at all.
        if (numOfTabs > 1) {
            for (i in 0 until numOfTabs) {
                addTab(newTab())

                // The TabLayout's first child is the strip holding the tab views, so tab i is its
                // i-th child and gets equal side margins.
                val tabLayout = getChildAt(0) as ViewGroup
                val tabView = tabLayout.getChildAt(i)
                val marginLayoutParams = tabView.layoutParams as MarginLayoutParams
                marginLayoutParams.setMargins(sideMargins, 0, sideMargins, 0)
                tabView.requestLayout()
            }
        }
    }

    override fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
        selectedIndex = position
        super.setScrollPosition(position, positionOffset, updateSelectedText)
    }
}
