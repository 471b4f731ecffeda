/*
 * Acts as a ViewPager whose swiping can be turned off. While pagingEnabled is false, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches and they stay with its
 * children.
 */
package es.dravafen.android.feed.util.views.gallery

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class GalleryDetailsViewPager : ViewPager {

    private var pagingEnabled: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    )

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (pagingEnabled) {
            return super.onInterceptTouchEvent(event)
        }
        // Returning false lets child views keep handling the gesture.
        return false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (pagingEnabled) {
            return super.onTouchEvent(ev)
        }
        return false
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }
}
