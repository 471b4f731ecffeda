/*
 * Shows a horizontal gallery of feed items with an optional caption, a lock panel for users
 * without the needed subscription, and a tab indicator that follows the scroll. setContent wires
 * the adapter, a spacing decoration, a scroll listener and a snap helper into the RecyclerView.
 * When the scroll state changes, the listener writes the position of the most visible item into
 * the indicator, and selectedIndex reads it back. Each call replaces the decorations and scroll
 * listeners left by an earlier call, so the same view can be bound again.
 */
package es.dravafen.android.ui.feed.util.views.gallery

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.data.model.SubscriptionModel
import es.dravafen.android.databinding.ViewVcfGalleryBinding
import es.dravafen.android.ui.feed.list.gallery.FeedGalleryAdapter
import es.dravafen.android.ui.feed.util.MarginItemOffsetDecoration
import es.dravafen.android.utils.views.VCFSnapHelper
import kotlin.math.min

class VCFGalleryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = ViewVcfGalleryBinding.inflate(LayoutInflater.from(context), this)

    fun setContent(caption: String?, adapter: FeedGalleryAdapter, galleryModel: GalleryModel?, subscriptionModel: SubscriptionModel?) {
        // With no gallery model the check defaults to true, so the lock panel stays hidden.
        val uiIsSubscribed = galleryModel?.hasSubscription(subscriptionModel?.type ?: "") ?: true
        binding.lockPanel.visibility = if (!uiIsSubscribed) VISIBLE else GONE
        if (caption != null && !caption.isBlank()) {
            binding.galleryCaption.text = caption
            binding.galleryCaption.visibility = VISIBLE
        } else {
            binding.galleryCaption.visibility = GONE
        }

        // Image alpha is on the 0 to 255 scale, so the blurred image is drawn faint.
        binding.blurryImage.imageAlpha = BLUR_IMAGE_ALPHA

        // Earlier decorations and scroll listeners are removed first, so calling setContent again
        // on the same view does not stack them.
        while (binding.galleryRecyclerView.itemDecorationCount > 0) {
            binding.galleryRecyclerView.removeItemDecorationAt(0)
        }
        val marginItemOffsetDecoration = MarginItemOffsetDecoration()
        marginItemOffsetDecoration.setItemOffsetDecoration(context, R.dimen.feed_item_gallery_item_margin_between_items)
        binding.galleryRecyclerView.addItemDecoration(marginItemOffsetDecoration)

        binding.galleryRecyclerView.adapter = adapter
        binding.galleryRecyclerView.isNestedScrollingEnabled = false

        // The tab count comes from the adapter's current item count; later changes to the data are
        // not reflected until setContent runs again.
        binding.galleryIndicator.setNumOfTabs(adapter.itemCount)

        // Each call creates a new snap helper, which the listener below captures so it can be told
        // when the last item is reached.
        val vcfSnapHelper = VCFSnapHelper()
        binding.galleryRecyclerView.clearOnScrollListeners()
        binding.galleryRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val layoutManager = binding.galleryRecyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val preSelectedIndex = layoutManager.findFirstCompletelyVisibleItemPosition()
                    var bestFitItemPosition = 0
                    var bestFitWidthPercent = 0.0f
                    var i = firstVisibleItemPosition
                    val recyclerViewBounds = Rect()
                    val itemViewBounds = Rect()
                    binding.galleryRecyclerView.getGlobalVisibleRect(recyclerViewBounds)
                    while (i <= lastVisibleItemPosition) {
                        val itemView = layoutManager.findViewByPosition(i)
                        if (itemView != null && itemView.width > 0 && itemView.getGlobalVisibleRect(itemViewBounds)) {
                            // This is the fraction of the item's width that lies inside the list,
                            // measured from the edge the item crosses. With the list's right edge
                            // at 1000 and an item 400 wide spanning 700 to 1100, it is
                            // (1000-700)/400 = 0.75. A fully visible item is capped at 1.
                            val currentFitPercent = if (itemViewBounds.right >= recyclerViewBounds.right) {
                                min((recyclerViewBounds.right - itemViewBounds.left).toFloat() / itemView.width.toFloat(), 1f)
                            } else {
                                min((itemViewBounds.right - recyclerViewBounds.left).toFloat() / itemView.width.toFloat(), 1f)
                            }
                            // Only a strictly larger fraction wins, so on a tie the earlier item
                            // is kept. The first fully visible item is always taken once it is
                            // reached. If no item has a measurable visible part, position 0 is
                            // used.
                            if (currentFitPercent > bestFitWidthPercent || i == preSelectedIndex) {
                                bestFitWidthPercent = currentFitPercent
                                bestFitItemPosition = i
                            }
                        }
                        i++
                    }
                    // Tells the snap helper whether the first fully visible item is the adapter's
                    // last one.
                    vcfSnapHelper.setIsLastItem(preSelectedIndex == layoutManager.itemCount - 1)
                    // The chosen position goes through the overridden setScrollPosition, which
                    // records it for selectedIndex.
                    binding.galleryIndicator.setScrollPosition(bestFitItemPosition, 0f, true)
                }
            }
        )

        // Any fling listener left over from an earlier call is dropped before the new snap helper
        // is attached.
        binding.galleryRecyclerView.onFlingListener = null

        vcfSnapHelper.attachToRecyclerView(binding.galleryRecyclerView)
    }

    /**
     * Reflects the last settled scroll result, or 0 before any scroll state has changed.
     */
    val selectedIndex: Int
        get() = binding.galleryIndicator.selectedIndex

    companion object {
        private const val BLUR_IMAGE_ALPHA = 32
    }
}
