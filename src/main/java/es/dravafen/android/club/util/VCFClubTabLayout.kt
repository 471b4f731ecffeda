/*
 * Applies a bundled bold font to each tab's text as tabs are added. Every constructor calls init,
 * so the typeface is loaded before any addTab call reads it.
 */
package es.dravafen.android.club.util

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import es.dravafen.android.club.R

import com.google.android.material.tabs.TabLayout

class VCFClubTabLayout : TabLayout {

    private lateinit var typeface: Typeface

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        context.let {
            // The !! throws if getFont returns null, so a missing font fails construction rather
            // than the first addTab.
            typeface = ResourcesCompat.getFont(it, R.font.bebasneue_bold)!!
        }
    }

    override fun addTab(tab: Tab, setSelected: Boolean) {
        super.addTab(tab, setSelected)
        // The first child is taken to be the strip holding one view per tab, indexed by the tab's
        // position.
        val tabViewGroup = getChildAt(0) as ViewGroup
        val tabChildViewGroup = tabViewGroup.getChildAt(tab.position) as ViewGroup
        
        for (i in 0 until tabChildViewGroup.childCount) {
            val tabChildAt = tabChildViewGroup.getChildAt(i)
            if (tabChildAt is TextView) {
                // Only direct TextView children are restyled; text views nested deeper keep their
                // own typeface.
                tabChildAt.setTypeface(typeface, Typeface.NORMAL)
            }
        }
    }
}
