/*
 * Shows a horizontal gallery: a RecyclerView of items, a GalleryDetailsTabLayout used as its
 * indicator, a caption, a faint background image and a lock panel. setContent wires the adapter,
 * margin decoration, scroll listener and snap helper, and it can be called again because it
 * removes the previous decoration and listener first. When the scroll state changes, the listener
 * finds the most visible item and pushes its position to the indicator. getSelectedIndex reads
 * that position back from the indicator.
 */
package es.dravafen.android.feed.util.views.gallery

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.feed.R
import es.dravafen.android.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.feed.util.MarginItemOffsetDecoration
import es.dravafen.android.util.views.VCFSnapHelper
import kotlin.math.min

class VCFGalleryView : FrameLayout {

    /**
     * These lateinit views are assigned in init, which every constructor calls.
     */
    private lateinit var galleryRecyclerView: RecyclerView
    private lateinit var galleryViewIndicator: GalleryDetailsTabLayout
    private lateinit var galleryCaption: EmojiTextView
    private lateinit var imageBlur: ImageView
    /**
     * The decoration and listener are kept so that the next setContent can remove them; otherwise
     * margins would stack and several listeners would update the indicator.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null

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
        inflate(context, R.layout.view_feed_item_gallery, this)
        galleryRecyclerView = findViewById(R.id.galleryRecyclerView)
        galleryViewIndicator = findViewById(R.id.galleryIndicator)
        galleryCaption = findViewById(R.id.galleryCaption)
        imageBlur = findViewById(R.id.blurryImage)
    }

    /**
     * Returns the last position the scroll listener pushed to the indicator, or 0 if the scroll
     * state has not changed yet.
     */
    fun getSelectedIndex(): Int {
        return galleryViewIndicator.getSelectedIndex()
    }

    fun setContent(
        galleryCaptionText: String?,
        adapter: FeedGalleryAdapter,
        gallery: GalleryModel?,
        subscriptionModel: SubscriptionModel?
    ) {
        // A null gallery counts as accessible, so the lock panel stays hidden.
        val isAccessible = gallery?.hasSubscription(subscriptionModel?.type ?: "") ?: true
        findViewById<ConstraintLayout>(R.id.lockPanel).visibility =
            if (!isAccessible) View.VISIBLE else View.GONE
        if (!galleryCaptionText.isNullOrEmpty()) {
            galleryCaption.text = galleryCaptionText
            galleryCaption.visibility = View.VISIBLE
        } else
            galleryCaption.visibility = View.GONE
        // imageAlpha runs from 0 to 255, so 32 leaves the image about 12.5% opaque.
        imageBlur.imageAlpha = BLUR_IMAGE_ALPHA

        itemDecoration?.let { galleryRecyclerView.removeItemDecoration(it) }
        galleryRecyclerView.addItemDecoration(
            MarginItemOffsetDecoration().apply {
                setItemOffsetDecoration(
                    context, R.dimen.feed_item_gallery_item_margin_between_items
                )
            }.also { itemDecoration = it }
        )
        galleryRecyclerView.adapter = adapter
        galleryRecyclerView.isNestedScrollingEnabled = false
        // One tab per adapter item, so a gallery with one item gets no tabs.
        galleryViewIndicator.setNumOfTabs(adapter.itemCount)
        // A new helper on each call; the scroll listener below captures this instance.
        val snapHelper = VCFSnapHelper()
        // Moves the indicator to the most visible item once scrolling changes state
        scrollListener?.let { galleryRecyclerView.removeOnScrollListener(it) }
        galleryRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // The cast assumes the layout gives the RecyclerView a LinearLayoutManager; any
                // other manager throws here.
                val layoutManager: LinearLayoutManager =
                    galleryRecyclerView.layoutManager as LinearLayoutManager
                var lastVisiblePos: Int = 0
                var lastPosVisibility = 0F
                val firstVisible: Int = layoutManager.findFirstVisibleItemPosition()
                val lastVisible: Int = layoutManager.findLastVisibleItemPosition()
                val recyclerRect = Rect()
                val contentViewRect = Rect()
                galleryRecyclerView.getGlobalVisibleRect(recyclerRect)

                for (i in firstVisible..lastVisible) {
                    val view = layoutManager.findViewByPosition(i)
                    if (view != null && view.width > 0) {
                        if (view.getGlobalVisibleRect(contentViewRect)) {
                            // The visible share depends on which edge clips the item. With the
                            // list spanning 0..1000 and an 800-wide item visible from 600 to the
                            // right edge, the share is (1000-600)/800 = 0.5. If the same item is
                            // clipped on the left and visible from 0 to 300, the share is 300/800
                            // = 0.375.
                            val percentage: Float =
                                if (contentViewRect.right >= recyclerRect.right) {
                                    min(
                                        (recyclerRect.right - contentViewRect.left).toFloat() / view.width,
                                        1F
                                    )
                                } else {
                                    min(
                                        (contentViewRect.right - recyclerRect.left).toFloat() / view.width,
                                        1F
                                    )
                                }
                            // The first completely visible item is taken even when an earlier item
                            // also reaches the 1.0 cap, and no later item can beat a share of 1.0.
                            if (percentage > lastPosVisibility || i == layoutManager.findFirstCompletelyVisibleItemPosition()) {
                                lastPosVisibility = percentage
                                lastVisiblePos = i
                            }
                        }
                    }
                }
                // Tells the snap helper whether the first completely visible item is the last one
                // in the adapter.
                snapHelper.setIsLastItem(
                    layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.itemCount
                            - 1
                )
                // An offset of 0 puts the indicator exactly on the tab, and this call also records
                // the index that getSelectedIndex returns.
                galleryViewIndicator.setScrollPosition(lastVisiblePos, 0F, true)
            }
        }.also { scrollListener = it })
        // Clears any fling listener left by the helper attached in an earlier setContent call
        // before the new helper attaches.
        galleryRecyclerView.onFlingListener = null
        snapHelper.attachToRecyclerView(galleryRecyclerView)
    }

    companion object {
        private const val BLUR_IMAGE_ALPHA = 32
    }

}
