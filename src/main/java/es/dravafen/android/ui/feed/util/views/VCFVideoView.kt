/*
 * Shows a video card with a caption, a thumbnail and a lock panel. Two public setContent
 * overloads, one for medium posts and one for social network posts, each set the lock panel from a
 * subscription check. They then pass a caption and the cover to the private setContent. That
 * method shows or hides the caption and loads the full image, else the thumbnail, else the
 * placeholder resource.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import es.dravafen.android.R
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewFeedItemVideoBinding
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

class VCFVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewFeedItemVideoBinding =
        ViewFeedItemVideoBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A null or blank caption hides the caption view instead of showing empty text.
     */
    private fun setContent(caption: String?, placeholder: MediaModel?) {
        when {
            !caption.isNullOrBlank() -> {
                binding.videoCaption.text = caption
                binding.videoCaption.visibility = View.VISIBLE
            }
            else -> binding.videoCaption.visibility = View.GONE
        }

        when {
            // Each URL is checked for blankness before loading, so an empty image string falls
            // through to the thumbnail.
            !placeholder?.image.isNullOrBlank() -> {
                placeholder?.image?.let { imageLink ->
                    imageLink.loadPictureFromUrl(context, binding.videoThumbnailImage, R.drawable.placeholder_main, R.drawable.placeholder_main
                    )
                }
            }
            !placeholder?.thumb.isNullOrBlank() -> {
                placeholder?.thumb?.let { thumbLink ->
                    thumbLink.loadPictureFromUrl(context, binding.videoThumbnailImage, R.drawable.placeholder_main, R.drawable.placeholder_main
                    )
                }
            }
            else -> binding.videoThumbnailImage.setImageResource(R.drawable.placeholder_main)
        }
    }

    /**
     * Display methods
     */

    fun setContent(feedMediumModel: FeedMediumModel, subscriptionModel: SubscriptionModel?) {
        // A null subscription is checked with an empty type. The lock panel is shown exactly when
        // access is not granted.
        val hasSubscription = feedMediumModel.hasSubscription(subscriptionModel?.type ?: "")
        binding.lockPanel.visibility = if (!hasSubscription) View.VISIBLE else View.GONE

        // For a live stream, the title is wrapped in a formatted string resource. Otherwise it is
        // used as it is.
        val content = if (feedMediumModel.isLiveStreamVideo) {
            context.getString(R.string.live_stream_video_placeholder, feedMediumModel.title)
        } else {
            feedMediumModel.title
        }

        setContent(content, feedMediumModel.cover)
    }

    fun setContent(socialNetworkModel: FeedSocialNetworkModel, subscriptionModel: SubscriptionModel?) {
        val hasSubscription = socialNetworkModel.hasSubscription(subscriptionModel?.type ?: "")
        binding.lockPanel.visibility = if (!hasSubscription) View.VISIBLE else View.GONE
        // An empty caption is passed, so the caption view is always hidden for social network
        // videos.
        setContent("", socialNetworkModel.cover)
    }
}
