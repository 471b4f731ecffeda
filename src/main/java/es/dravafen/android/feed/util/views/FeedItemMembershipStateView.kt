/*
 * Shows a membership prompt inside a feed item. The view inflates its own layout when it is built,
 * then configureMembershipState fills it with two string resources and a click callback. The
 * background is a blurred bitmap from ExtensionUtils.decodeWithBlur when that gives one, and a
 * fixed placeholder drawable otherwise.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.view_feed_item_membership_state.view.*

class FeedItemMembershipStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Attaching the inflated children to this view means membershipTitle and membershipAction
        // exist before configureMembershipState is called.
        LayoutInflater.from(context).inflate(R.layout.view_feed_item_membership_state, this, true)
    }

    fun configureMembershipState(
        backgroundUrl: String?,
        titleRes: Int,
        actionRes: Int,
        onActionClicked: () -> Unit,
        ) {
        // A null, empty or whitespace-only URL uses the same placeholder as a decode that returns
        // null.
        if (!backgroundUrl.isNullOrBlank()) {
            val bitmap = ExtensionUtils.decodeWithBlur(backgroundUrl, context)
            if (bitmap != null) {
                background = BitmapDrawable(context.resources, bitmap)
            } else {
                setBackgroundResource(R.drawable.background_placeholder_feed_item_membership)
            }
        } else {
            setBackgroundResource(R.drawable.background_placeholder_feed_item_membership)
        }

        membershipTitle.setText(titleRes)
        membershipAction.setText(actionRes)
        // Each call replaces the previous listener, so configuring the view again does not stack
        // callbacks.
        membershipAction.setOnClickListener { onActionClicked() }
    }
}
