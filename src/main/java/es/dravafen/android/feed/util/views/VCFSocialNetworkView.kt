/*
 * Shows a social network post in one of four modes: plain text, a single image, an album gallery
 * or a video. Each public display method first toggles between the text-only view and the content
 * block through displayTextWithContent. The media modes then set the caption and replace whatever
 * the socialNetworkMedia container holds with a freshly built child. Because the container is
 * cleared on every call, the same view can be bound again to another post. Child views are looked
 * up by id on each use rather than kept in fields.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.widget.EmojiTextView

import es.dravafen.android.dao.model.FeedSocialNetworkModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.feed.util.views.gallery.VCFGalleryView
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl

import common.android.display.utils.displayWidth

class VCFSocialNetworkView : FrameLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun addLockPanel() {
        // Inflated with no parent, so the panel root's XML layout params are not applied and
        // addView gives it FrameLayout's default params. Added after the image, it is drawn above
        // it.
        findViewById<FrameLayout>(R.id.socialNetworkMedia).addView(LayoutInflater.from(context).inflate(R.layout.layout_lock_panel, null, false))
    }

    private fun displayTextWithContent(hasMedia: Boolean) {
        // Exactly one of the plain text view and the content block is visible: true shows the
        // content block, false shows the text view.
        findViewById<EmojiTextView>(R.id.socialNetworkText).visibility = if (hasMedia) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<ConstraintLayout>(R.id.socialNetworkContent).visibility = if (hasMedia) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    // Scales the media height to the display width, keeping its aspect ratio
    private fun getNewHeight(media: MediaModel): Int {
        val usefulWidth = context.displayWidth()
        val usefulHeight = media.height ?: 0
        val mediaWidth = media.width ?: 0
        // Example: a display 720 wide and a cover 600 wide and 800 high give 720 * 800 / 600 =
        // 960. A missing or zero dimension gives MATCH_PARENT.
        if(usefulHeight > 0 && mediaWidth > 0) {
            return (usefulWidth * usefulHeight) / mediaWidth
        }
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun init() {
        // Only inflates the layout; every other method finds its children by id when it needs
        // them.
        inflate(context, R.layout.view_feed_item_social_network_post, this)
    }

    /**
     * Only null counts as missing here, so an empty title is shown as an empty caption rather than
     * falling back to the text.
     */
    private fun setCaption(feedMediumModel: FeedSocialNetworkModel) {
        findViewById<EmojiTextView>(R.id.socialNetworkCaption).visibility = View.VISIBLE
        // If there is title, display it
        if (feedMediumModel.title != null) {
            findViewById<EmojiTextView>(R.id.socialNetworkCaption).text = feedMediumModel.title
        }
        // Else if there is text, display it
        else if (feedMediumModel.text != null) {
            findViewById<EmojiTextView>(R.id.socialNetworkCaption).text = feedMediumModel.text
        } else {
            findViewById<EmojiTextView>(R.id.socialNetworkCaption).visibility = View.GONE
        }
        val emojiTextView = findViewById<EmojiTextView>(R.id.socialNetworkCaption)
        if(emojiTextView.visibility == View.VISIBLE){
            // Without a layout, lineCount cannot be trusted yet, so the shadow check waits for the
            // next pre-draw. The listener removes itself so it fires once.
            if(emojiTextView.layout == null){
                emojiTextView.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        findViewById<EmojiTextView>(R.id.socialNetworkCaption).viewTreeObserver.removeOnPreDrawListener(this)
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
        // The shadow is shown only when the caption wraps to three or more lines.
        findViewById<FrameLayout>(R.id.socialNetworkCaptionShadow).visibility = if(findViewById<EmojiTextView>(R.id.socialNetworkCaption).lineCount < 3) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun displayAlbum(feedSocialNetworkModel: FeedSocialNetworkModel, adapter: FeedGalleryAdapter) {
        // Hide text and displays content
        displayTextWithContent(true)
        // Set caption text
        setCaption(feedSocialNetworkModel)
        // Clearing first drops any earlier image, lock panel, gallery or video before the gallery
        // is added.
        findViewById<FrameLayout>(R.id.socialNetworkMedia).removeAllViews()
        // Creates gallery view and set its adapter
        val feedGalleryView = VCFGalleryView(context)
        feedGalleryView.setContent("", adapter, null, null)
        // Add gallery into layout
        findViewById<FrameLayout>(R.id.socialNetworkMedia).addView(feedGalleryView)
    }

    fun displayImage(feedSocialNetworkModel: FeedSocialNetworkModel, subscriptionModel: SubscriptionModel?) {
        // Hide text and displays content
        displayTextWithContent(true)
        // Set caption text
        setCaption(feedSocialNetworkModel)
        findViewById<FrameLayout>(R.id.socialNetworkMedia).removeAllViews()
        // Creates image view
        val socialNetworkDetailsImage = ImageView(context)
        // The id and transition name are set on each new image so it can be found by id and shared
        // in an element transition.
        socialNetworkDetailsImage.id = R.id.socialNetworkDetailsImage
        // Add transition name for shared element transition
        socialNetworkDetailsImage.transitionName = context.getString(R.string.feed_item_image_transition_name)
        // Add picture into layout
        findViewById<FrameLayout>(R.id.socialNetworkMedia).addView(socialNetworkDetailsImage)
        // Display lock panel if not has subscription
        if (!feedSocialNetworkModel.hasSubscription(subscriptionModel?.type ?: "")) {
            // No subscription model means an empty type string is checked.
            addLockPanel()
        }
        // Getting layout params
        val params = socialNetworkDetailsImage.layoutParams
        // layoutParams is non-null only because addView above assigned FrameLayout's defaults, so
        // the image must be added before this point.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Here the cover's height is tested, and getNewHeight also needs a positive width. A cover
        // without a positive height ends with a MATCH_PARENT height. The cover must not be null or
        // the !! throws.
        params.height = if ((feedSocialNetworkModel.cover!!.height ?: 0) > 0) {
            getNewHeight(feedSocialNetworkModel.cover!!)
        } else {
            params.width
        }
        socialNetworkDetailsImage.layoutParams = params
        // CENTER_CROP fills the box with the placeholder. After a successful load the scale type
        // switches to CENTER_INSIDE, so the whole picture is fitted inside the view.
        socialNetworkDetailsImage.scaleType = ImageView.ScaleType.CENTER_CROP
        socialNetworkDetailsImage.setImageResource(R.drawable.placeholder_main)
        // The full image is preferred over the thumb, the reverse of the order used for single
        // image items. With neither, nothing is loaded and the placeholder remains.
        val imageToLoad = if(!TextUtils.isEmpty(feedSocialNetworkModel.cover?.image)) {
            feedSocialNetworkModel.cover?.image
        } else if(!TextUtils.isEmpty(feedSocialNetworkModel.cover?.thumb)) {
            feedSocialNetworkModel.cover?.thumb
        } else {
            ""
        }
        if(!TextUtils.isEmpty(imageToLoad)) {
            imageToLoad?.loadPictureFromUrl(context, socialNetworkDetailsImage, R.drawable.placeholder_main, R.drawable.placeholder_main, false, object: ExtensionUtils.ImageLoadCallback {
                // A failed load leaves the placeholder with CENTER_CROP unchanged.
                override fun onImageLoadFail() {}
                override fun onImageLoadSuccess() {
                    socialNetworkDetailsImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
            })
        }
    }

    fun displayText(feedSocialNetworkModel: FeedSocialNetworkModel) {
        // Hide media and displays only text
        displayTextWithContent(false)
        // The media container is emptied so no earlier media or lock panel stays behind the hidden
        // content block.
        findViewById<FrameLayout>(R.id.socialNetworkMedia).removeAllViews()
        // If there is title, display it
        if (feedSocialNetworkModel.title != null) {
            findViewById<EmojiTextView>(R.id.socialNetworkText).text = feedSocialNetworkModel.title
        }
        // Else if there is text, display it
        else if (feedSocialNetworkModel.text != null) {
            findViewById<EmojiTextView>(R.id.socialNetworkText).text = feedSocialNetworkModel.text
        } else {
            // displayTextWithContent has just made this view visible. It is hidden again only when
            // both title and text are null.
            findViewById<EmojiTextView>(R.id.socialNetworkText).visibility = View.GONE
        }
    }

    fun displayVideo(feedSocialNetworkModel: FeedSocialNetworkModel, subscriptionModel: SubscriptionModel?) {
        // Hide text and displays content
        displayTextWithContent(true)
        // Set caption text
        setCaption(feedSocialNetworkModel)
        // Unlike displayImage, no lock panel is added here; the subscription model is passed on to
        // the video view instead.
        findViewById<FrameLayout>(R.id.socialNetworkMedia).removeAllViews()
        // Creates video view and set its content
        val feedSocialNetworkVideoContent = VCFVideoView(context)
        feedSocialNetworkVideoContent.setContent(feedSocialNetworkModel, subscriptionModel)
        findViewById<FrameLayout>(R.id.socialNetworkMedia).addView(feedSocialNetworkVideoContent)
    }

}
