/*
 * Passes the same window insets to every child without consuming them, so overlapping children
 * each see the full insets.
 */
package es.dravafen.android.utils.views

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * A [FrameLayout] that dispatches the [WindowInsets] it receives to each of its children.
 */
class InsetFrameLayout : FrameLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)


    /**
     * onApplyWindowInsets exists only from API 20, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {

        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                // Whatever each child returns is ignored, so every child gets the original insets.
                getChildAt(i).dispatchApplyWindowInsets(insets)
            }
        }

        // Returning the insets unconsumed lets the parent keep dispatching them to later siblings.
        return insets
    }
}
