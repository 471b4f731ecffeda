/*
 * Shows one feed item as a full-width image with an optional caption, a shadow behind long
 * captions, and a lock panel for items outside the given subscription. setInfo is the only entry
 * point. It fills the caption, sizes the image to the screen width while keeping the cover's
 * aspect ratio, loads the cover thumbnail or full image over a placeholder, and toggles the lock
 * panel. The caption shadow depends on the caption's line count, so it is decided only once the
 * text has been laid out.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import device.DeviceInfo
import es.dravafen.android.R
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewFeedItemSingleImageBinding
import es.dravafen.android.utils.tools.ExtensionUtils

class VCFSingleImageView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewFeedItemSingleImageBinding.inflate(LayoutInflater.from(context), this)
    }

    private val binding: ViewFeedItemSingleImageBinding

    /**
     * Calcs the image new height
     *
     * @param mediaModel [MediaModel] can contain image/video model
     * @return image/video new height
     */
    private fun getNewHeight(mediaModel: MediaModel): Int {
        // The height scales with the screen width, not with this view's width. For example, a
        // screen 1080 wide and a cover 800 wide by 600 high give 1080 * 600 / 800 = 810. Integer
        // division drops any fraction.
        val width = DeviceInfo.getScreenWidth(context)
        val originalHeight = mediaModel.height ?: 0
        val originalWidth = mediaModel.width ?: 0
        return if (originalHeight > 0 && originalWidth > 0) {
            width * originalHeight / originalWidth
        } else {
            // A missing or zero dimension gives MATCH_PARENT instead of dividing by zero.
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun setCaption(model: FeedMediumModel) {
        // Made visible first so that a GONE left by an earlier call does not persist when this
        // item has a caption.
        binding.socialNetworkPostCaption.setVisibility(View.VISIBLE)
        // The item's title takes priority and the cover's title is the fallback. When both are
        // blank, the caption and its shadow are hidden.
        if (model.title.isNullOrBlank()) {
            if (model.cover?.title.isNullOrBlank()) {
                binding.socialNetworkPostCaption.setVisibility(View.GONE)
                binding.singleImageCaptionShadow.setVisibility(View.GONE)
            } else {
                binding.socialNetworkPostCaption.text = model.cover?.title
            }
        } else {
            binding.socialNetworkPostCaption.text = model.title
        }

        if (binding.socialNetworkPostCaption.visibility == View.VISIBLE) {
            // A null layout means the text has not been measured yet, so lineCount is not yet
            // meaningful. The check waits for the next pre-draw pass instead.
            if (binding.socialNetworkPostCaption.layout == null) {
                binding.socialNetworkPostCaption.getViewTreeObserver()
                    .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Removed on its first call, so the check runs once per setCaption.
                            // Returning true lets the frame draw.
                            binding.socialNetworkPostCaption.getViewTreeObserver().removeOnPreDrawListener(this)
                            updateShadowVisibility()
                            return true
                        }
                    })
            } else {
                updateShadowVisibility()
            }
        }
    }

    private fun updateShadowVisibility() {
        // Three or more lines show the shadow. One or two lines hide it.
        binding.singleImageCaptionShadow.setVisibility(if (binding.socialNetworkPostCaption.lineCount >= 3) View.VISIBLE else View.GONE)
    }

    /**
     * Sets feed item info
     *
     * @param feedMediumModel [FeedMediumModel] with item info
     * @param model           [SubscriptionModel] with info. about if it has subscription
     */
    fun setInfo(feedMediumModel: FeedMediumModel, model: SubscriptionModel?) {
        setCaption(feedMediumModel)

        val layoutParams = binding.socialNetworkDetailsImage.layoutParams

        // When the cover has no positive width, the height falls back to layoutParams.width, which
        // is MATCH_PARENT at this point. A positive width with a missing height also ends up as
        // MATCH_PARENT through getNewHeight.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = if (feedMediumModel.cover != null && (feedMediumModel.cover?.width
                ?: 0) > 0
        ) {
            feedMediumModel.cover?.let { getNewHeight(it) }
                ?: layoutParams.width
        } else {
            layoutParams.width
        }
        binding.socialNetworkDetailsImage.layoutParams = layoutParams

        // The placeholder is set before loading so the previous image does not stay on screen. It
        // remains if the cover has neither a thumb nor an image.
        binding.socialNetworkDetailsImage.setImageResource(R.drawable.placeholder_main)

        // The thumbnail URL is tried first, and the full image URL is used when there is no thumb.
        feedMediumModel.cover?.thumb?.let { imageUrl ->
            with(ExtensionUtils) {
                imageUrl.loadPictureFromUrl(
                    context, binding.socialNetworkDetailsImage,
                    R.drawable.placeholder_main,
                    R.drawable.placeholder_main
                )
            }
        } ?: run {
            feedMediumModel.cover?.image?.let { imageUrl ->
                with(ExtensionUtils) {
                    imageUrl.loadPictureFromUrl(
                        context, binding.socialNetworkDetailsImage,
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                }
            }
        }
        // A null subscription model is passed as an empty type string. The panel is hidden only
        // when hasSubscription returns true.
        binding.lockPanel.visibility = if (feedMediumModel.hasSubscription(model?.type ?: "")) View.GONE else View.VISIBLE
    }
}
