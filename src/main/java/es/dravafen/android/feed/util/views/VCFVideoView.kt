/*
 * Shows a video feed item: every constructor inflates the video layout, and a public setContent
 * fills it from either a medium or a social-network model. Both public overloads first show or
 * hide the lock panel from hasSubscription, called with the subscription type or an empty type
 * when there is no subscription. They then pass a caption and cover to the private setContent,
 * which sets the caption and loads the cover image.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.widget.EmojiTextView
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.ResizableImageView

class VCFVideoView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Attaches the inflated layout to this view, so every findViewById below depends on this
        // having run in the constructor.
        inflate(context, R.layout.view_feed_item_video, this)
    }

    private fun setContent(
        videoCaption: String?, cover: MediaModel?
    ) {
        // Both branches set visibility, so if a view first filled with a caption then gets content
        // with none, the caption is hidden (GONE, taking no space) and not left with stale text.
        if (!videoCaption.isNullOrEmpty()) {
            findViewById<EmojiTextView>(R.id.videoCaption).text = videoCaption
            findViewById<EmojiTextView>(R.id.videoCaption).visibility = View.VISIBLE
        } else
            findViewById<EmojiTextView>(R.id.videoCaption).visibility = View.GONE

        // Prefer the full image, fall back to the thumbnail, else show the placeholder
        when {
            // TextUtils.isEmpty counts null as empty, so a null cover or image falls through to
            // the thumb branch, and the let then runs on a non-null URL; the same placeholder
            // serves for loading and for errors.
            !TextUtils.isEmpty(cover?.image) -> cover?.image?.let {
                with(ExtensionUtils) {
                    it.loadPictureFromUrl(
                        context,
                        findViewById<ResizableImageView>(R.id.videoThumbnailImage),
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                }
            }
            !TextUtils.isEmpty(cover?.thumb) -> cover?.thumb?.let {
                with(ExtensionUtils) {
                    it.loadPictureFromUrl(
                        context,
                        findViewById<ResizableImageView>(R.id.videoThumbnailImage),
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                }
            }
            else -> findViewById<ResizableImageView>(R.id.videoThumbnailImage).setImageResource(R.drawable.placeholder_main)
        }
    }

    /**
     * Fills the view from a feed medium, showing the lock panel when the medium is not accessible
     * with the given subscription.
     */
    fun setContent(
        feedMediumModel: FeedMediumModel,
        subscriptionModel: SubscriptionModel?,
    ) {
        val isAccessible = feedMediumModel.hasSubscription(subscriptionModel?.type ?: "")
        findViewById<ConstraintLayout>(R.id.lockPanel).visibility =
            if (!isAccessible) View.VISIBLE else View.GONE
        // Live-stream titles are put into a formatted string resource with the title as its
        // argument; other titles are shown as they are.
        setContent(
            if (feedMediumModel.isLiveStreamVideo) context.getString(
                R.string.live_stream_video_placeholder,
                feedMediumModel.title
            ) else {
                feedMediumModel.title
            },
            feedMediumModel.cover
        )
    }

    /**
     * Fills the view from a social-network item, whose caption is always hidden because an empty
     * caption is passed below.
     */
    fun setContent(
        socialNetworkModel: FeedSocialNetworkModel,
        subscriptionModel: SubscriptionModel?
    ) {
        val isAccessible = socialNetworkModel.hasSubscription(subscriptionModel?.type ?: "")
        findViewById<ConstraintLayout>(R.id.lockPanel).visibility =
            if (!isAccessible) View.VISIBLE else View.GONE
        setContent(
            "",
            socialNetworkModel.cover
        )
    }

}
