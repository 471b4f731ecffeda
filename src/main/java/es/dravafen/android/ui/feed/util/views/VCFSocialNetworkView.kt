/*
 * Shows a social network feed post in one of four forms: plain text, a single image, an album
 * gallery or a video. Each public display method first chooses between the text block and the
 * content block. It then fills the caption and clears the media container before adding new views,
 * so a reused view can switch from one post type to another. The caption's shadow depends on its
 * line count, which is only known after layout, so that check may wait for the next pre-draw pass.
 */
package es.dravafen.android.ui.feed.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import es.dravafen.android.R
import es.dravafen.android.data.model.FeedSocialNetworkModel
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewFeedItemSocialNetworkPostBinding
import es.dravafen.android.ui.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.ui.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils
import device.DeviceInfo
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

class VCFSocialNetworkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Inflates the layout straight into this view, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = ViewFeedItemSocialNetworkPostBinding.inflate(
        LayoutInflater.from(context), this
    )

    /**
     * The panel is added after any existing children, so it follows the image in drawing order.
     * The next display call's removeAllViews drops it again.
     */
    private fun addLockPanel() {
        binding.socialNetworkMedia.inflate(R.layout.layout_lock_panel).also {
            binding.socialNetworkMedia.addView(it)
        }
    }

    /**
     * Keeps exactly one of the two blocks visible: true shows the content block and hides the
     * plain text, false does the reverse.
     */
    private fun displayTextWithContent(isDisplayingContent: Boolean) {
        binding.socialNetworkText.visibility = if (isDisplayingContent) View.GONE else View.VISIBLE
        binding.socialNetworkContent.visibility = if (isDisplayingContent) View.VISIBLE else View.GONE
    }

    /**
     * Scales the media height to the screen width while keeping its aspect ratio. For example, a
     * 1080 px screen and an 800x600 image give 1080 * 600 / 800 = 810. A missing, zero or negative
     * dimension returns -1, which as a layout param height equals MATCH_PARENT.
     */
    private fun getNewHeight(model: MediaModel): Int {
        val width: Int = DeviceInfo.getScreenWidth(context)
        val imageHeight = model.height ?: 0
        val imageWidth = model.width ?: 0
        return if (imageHeight <= 0 || imageWidth <= 0) {
            -1
        } else width * imageHeight / imageWidth
    }

    private fun setCaption(model: FeedSocialNetworkModel) {
        binding.socialNetworkCaption.visibility = View.VISIBLE
        // The title wins over the text. Only null is checked, so an empty title still shows an
        // empty caption.
        when {
            model.title != null -> binding.socialNetworkCaption.text = model.title
            model.text != null -> binding.socialNetworkCaption.text = model.text
            else -> binding.socialNetworkCaption.visibility = View.GONE
        }

        if (binding.socialNetworkCaption.visibility == View.VISIBLE) {
            // Without a layout the text is not measured yet and lineCount reads 0. The listener
            // waits for the first pre-draw and removes itself, so it runs only once. Returning
            // true lets that frame draw.
            if (binding.socialNetworkCaption.layout == null) {
                binding.socialNetworkCaption.viewTreeObserver.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        binding.socialNetworkCaption.viewTreeObserver.removeOnPreDrawListener(this)
                        updateShadowVisibility()
                        return true
                    }
                })
            } else {
                updateShadowVisibility()
            }
        }
    }

    /**
     * The shadow appears from three lines up. For example, a two-line caption hides it and a
     * three-line caption shows it.
     */
    private fun updateShadowVisibility() {
        binding.socialNetworkCaptionShadow.visibility =
            if (binding.socialNetworkCaption.lineCount < 3) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Displays an ALBUM post
     */
    fun displayAlbum(socialNetworkModel: FeedSocialNetworkModel, adapter: FeedGalleryAdapter) {
        displayTextWithContent(true)
        setCaption(socialNetworkModel)
        binding.socialNetworkMedia.removeAllViews()
        // A new gallery view is built on each call and fed the adapter supplied by the caller.
        VCFGalleryView(context).also {
            it.setContent("", adapter, null, null)
                binding.socialNetworkMedia.addView(it)
        }
    }

    /**
     * Displays an IMAGE post
     */
    fun displayImage(socialNetworkModel: FeedSocialNetworkModel, subscriptionModel: SubscriptionModel?) {
        displayTextWithContent(true)
        setCaption(socialNetworkModel)
        binding.socialNetworkMedia.removeAllViews()
        ImageView(context).also { imageView ->
            imageView.id = R.id.socialNetworkDetailsImage
            // The fixed id and shared transition name let this image act as a shared element in a
            // screen transition.
            imageView.transitionName = context.getString(R.string.feed_item_image_transition_name)
            binding.socialNetworkMedia.addView(imageView)

            // A null subscription is checked with an empty type. Whenever the post is not granted,
            // the lock panel is stacked over the image.
            if (!socialNetworkModel.hasSubscription(subscriptionModel?.type ?: "")) {
                addLockPanel()
            }

            // layoutParams is only non-null here because addView above gave the image default
            // params from its parent, so addView must come first.
            val imageParams = imageView.layoutParams
            imageParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // With a positive cover height, the height follows the cover's aspect ratio. Otherwise
            // it copies the width, MATCH_PARENT, so the image fills the container both ways.
            // getNewHeight can still return -1 when only the cover width is missing.
            imageParams.height =
                if (socialNetworkModel.cover != null && (socialNetworkModel.cover!!.height ?: 0) > 0) {
                    getNewHeight(socialNetworkModel.cover!!)
                } else {
                    imageParams.width
                }
            imageView.layoutParams = imageParams
            // The placeholder fills the frame cropped. After a successful load the scale switches
            // to CENTER_INSIDE so the whole picture shows.
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(R.drawable.placeholder_main)
            // The full image is preferred over the thumbnail. With neither, the URL is empty,
            // nothing is loaded and the placeholder stays.
            val url = when {
                !socialNetworkModel.cover?.image.isNullOrBlank() -> socialNetworkModel.cover?.image
                !socialNetworkModel.cover?.thumb.isNullOrBlank() -> socialNetworkModel.cover?.thumb
                else -> ""
            }
            if (!url.isNullOrBlank()) {
                url.loadPictureFromUrl(context, imageView, R.drawable.placeholder_main, R.drawable.placeholder_main, false,
                    object : ExtensionUtils.ImageLoadCallback {
                        override fun onImageLoadSuccess() {
                            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }

                        override fun onImageLoadFail() {
                        }
                    }
                )
            }
        }
    }

    /**
     * Shows only the text block and empties the media container. Title takes precedence over text.
     * When both are null the text view is hidden until the next display call makes it visible
     * again.
     */
    fun displayText(socialNetworkModel: FeedSocialNetworkModel) {
        displayTextWithContent(false)
        binding.socialNetworkMedia.removeAllViews()
        when {
            socialNetworkModel.title != null -> binding.socialNetworkText.text = socialNetworkModel.title
            socialNetworkModel.text != null -> binding.socialNetworkText.text = socialNetworkModel.text
            else -> binding.socialNetworkText.visibility = View.GONE
        }
    }

    fun displayVideo(socialNetworkModel: FeedSocialNetworkModel, subscriptionModel: SubscriptionModel?) {
        displayTextWithContent(true)
        setCaption(socialNetworkModel)
        binding.socialNetworkMedia.removeAllViews()
        // Locking is handled by the video view's own lock panel rather than by addLockPanel.
        VCFVideoView(context).also {
            it.setContent(socialNetworkModel, subscriptionModel)
            binding.socialNetworkMedia.addView(it)
        }
    }
}
