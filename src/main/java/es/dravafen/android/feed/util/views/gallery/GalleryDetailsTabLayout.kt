/*
 * Serves as the gallery's page indicator: setNumOfTabs rebuilds the tabs with side margins, and
 * the setScrollPosition override records each position it is given, so getSelectedIndex can return
 * it later.
 */
package es.dravafen.android.feed.util.views.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import es.dravafen.android.feed.R

class GalleryDetailsTabLayout : TabLayout {

    /**
     * Updated only through setScrollPosition and starts at 0.
     */
    private var selectedIndex = 0

    constructor(context: Context) : super(context)

    fun setNumOfTabs(numOfTabs: Int) {
        removeAllTabs()
        val margin = context.resources.getDimension(R.dimen.details_gallery_tab_layout_tab_side_margin).toInt()
        // With zero or one tab none are added, so a single-item gallery shows an empty indicator.
        if (numOfTabs > 1) {
            for (i in 0 until numOfTabs) {
                addTab(this.newTab())
                // Treats the first child as the strip that holds the tab views, where index i is
                // the tab just added.
                val tabLayout: ViewGroup = this.getChildAt(0) as ViewGroup
                val tabView: View = tabLayout.getChildAt(i)
                val layoutParams: ViewGroup.MarginLayoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(margin, 0, margin, 0)
                // Asks for a new layout so the changed margins take effect.
                tabView.requestLayout()
            }
        }
    }

    override fun setScrollPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
        selectedIndex = position
        super.setScrollPosition(position, positionOffset, updateSelectedText)
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
