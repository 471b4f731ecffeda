/*
 * Shows a membership prompt with a title, an action label and a click callback over a background
 * built from an image string. A single configureMembershipState call sets everything: the
 * background is the blurred decoded image when one is produced, and a placeholder drawable
 * otherwise.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.R
import es.dravafen.android.databinding.ViewFeedItemMembershipStateBinding
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.decodeWithBlur

internal class FeedItemMembershipStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as parent attaches the layout's views directly to this ConstraintLayout.
     */
    private val binding = ViewFeedItemMembershipStateBinding.inflate(LayoutInflater.from(context), this)

    fun configureMembershipState(
        image: String?,
        titleRes: Int,
        actionRes: Int,
        onActionClicked: () -> Unit
    ) {
        // A null or blank image string, or a decode that yields null, ends in the same
        // placeholder, so every call replaces the background.
        image?.takeUnless { it.isBlank() }?.let { imageUrl ->
            val decodedImage = imageUrl.decodeWithBlur(context)
            decodedImage?.let {
                background = BitmapDrawable(context.resources, it)
            } ?: setBackgroundResource(R.drawable.background_placeholder_feed_item_membership)
        } ?: setBackgroundResource(R.drawable.background_placeholder_feed_item_membership)

        binding.membershipTitle.setText(titleRes)
        binding.membershipAction.setText(actionRes)

        binding.membershipAction.setOnClickListener {
            onActionClicked()
        }
    }
}
