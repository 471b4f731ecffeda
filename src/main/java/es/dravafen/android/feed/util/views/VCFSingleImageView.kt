/*
 * Renders one feed medium as a full-width image with an optional caption and a lock panel. setInfo
 * is the entry point. It fills the caption, sizes the image from the cover's dimensions and loads
 * the cover picture over a placeholder. It then shows the lock panel when the subscription check
 * fails. The three child views are looked up once in init, right after inflating the layout, so
 * every later method can rely on them being set.
 */
package es.dravafen.android.feed.util.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.widget.EmojiTextView

import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils.loadPictureFromUrl

import common.android.display.utils.displayWidth

class VCFSingleImageView : FrameLayout {

    private lateinit var singleImage: ImageView
    private lateinit var singleImageCaption: EmojiTextView
    private lateinit var singleImageCaptionShadow: FrameLayout

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    // Scales the media height to the display width, keeping its aspect ratio
    private fun getNewHeight(media: MediaModel): Int {
        val usefulWidth = context.displayWidth()
        val usefulHeight = media.height ?: 0
        val mediaWidth = media.width ?: 0
        // Both dimensions must be positive or the result is MATCH_PARENT. For example, a cover
        // 1920 wide and 1080 high on a 1080 pixel wide display gives 1080 * 1080 / 1920 = 607
        // after integer division.
        if(usefulHeight > 0 && mediaWidth > 0) {
            return (usefulWidth * usefulHeight) / mediaWidth
        }
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Must run from every constructor before any other method, since the lateinit fields are read
     * without checks everywhere else.
     */
    private fun init() {
        inflate(context, R.layout.view_feed_item_single_image, this)
        singleImage = findViewById(R.id.socialNetworkDetailsImage)
        singleImageCaption = findViewById(R.id.socialNetworkPostCaption)
        singleImageCaptionShadow = findViewById(R.id.singleImageCaptionShadow)
    }

    /**
     * Picks the caption text: a non-empty medium title first, then a non-empty cover title.
     * Otherwise both caption and shadow are hidden, and TextUtils.isEmpty treats null and empty
     * strings alike.
     */
    private fun setCaption(feedMediumModel: FeedMediumModel) {
        singleImageCaption.visibility = View.VISIBLE
        // If there is title, display it
        if(!TextUtils.isEmpty(feedMediumModel.title)) {
            singleImageCaption.text = feedMediumModel.title
        } else {
            // Else if the cover has a title, display it
            if(!TextUtils.isEmpty(feedMediumModel.cover?.title)){
                singleImageCaption.text = feedMediumModel.cover?.title
            } else {
                singleImageCaption.visibility = View.GONE
                singleImageCaptionShadow.visibility = View.GONE
            }
        }
        // lineCount is only meaningful once the text has a layout. Before the first layout pass,
        // the shadow decision is put off to the next pre-draw, and the listener removes itself so
        // it runs once per call.
        if(singleImageCaption.visibility == View.VISIBLE){
            if(singleImageCaption.layout == null){
                singleImageCaption.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        singleImageCaption.viewTreeObserver.removeOnPreDrawListener(this)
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
        // The shadow appears only for captions that wrap to three or more lines.
        singleImageCaptionShadow.visibility = if(singleImageCaption.lineCount < 3) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    fun setInfo(feedMediumModel: FeedMediumModel, subscriptionModel: SubscriptionModel?) {
        setCaption(feedMediumModel)
        // Getting layout params
        val params = singleImage.layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // cover must not be null here or the !! throws. A cover without a positive width falls
        // back to params.width, which was just set to MATCH_PARENT, so the height becomes
        // MATCH_PARENT too.
        params.height = if ((feedMediumModel.cover!!.width ?: 0) > 0) {
            getNewHeight(feedMediumModel.cover!!)
        } else {
            params.width
        }
        singleImage.layoutParams = params
        // The thumb is preferred over the full image; if the cover has neither, this placeholder
        // stays.
        singleImage.setImageResource(R.drawable.placeholder_main)
        if (feedMediumModel.cover?.thumb != null) {
            feedMediumModel.cover?.thumb?.loadPictureFromUrl(context, singleImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
        } else if (feedMediumModel.cover?.image != null) {
            feedMediumModel.cover?.image?.loadPictureFromUrl(context, singleImage, R.drawable.placeholder_main, R.drawable.placeholder_main)
        }
        // Without a subscription model the type is the empty string, and hasSubscription decides
        // with that.
        val subscriptionType = subscriptionModel?.type ?: ""
        // Display lock panel if not has subscription
        findViewById<ConstraintLayout>(R.id.lockPanel).visibility = if (!feedMediumModel.hasSubscription(subscriptionType)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
