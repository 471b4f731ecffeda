/*
 * Adds a bottom gap, sized from a dimension resource, below rows of a feed RecyclerView.
 * getItemOffsets finds the row's item in the FeedListAdapter wrapped by the WrapperListAdapter.
 * Depending on the feed item type, it keeps the gap or sets it to zero for rows without visual
 * media.
 */
package es.dravafen.android.feed.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.Globals
import es.dravafen.android.dao.model.BoosterModel
import es.dravafen.android.dao.model.FeedItemModel
import es.dravafen.android.dao.model.FeedMediumModel
import es.dravafen.android.dao.model.GalleryModel
import es.dravafen.android.feed.base.WrapperListAdapter

class FeedOffsetItemDecoration(
  context: Context, @DimenRes spaceRes: Int
) : RecyclerView.ItemDecoration() {

  /**
   * Fixed to BOTTOM, so only the outRect.bottom branch below ever runs.
   */
  private val side = OffsetItemDecorationSide.BOTTOM
  /**
   * The resource dimension converted to whole pixels.
   */
  private val space = context.resources.getDimensionPixelOffset(spaceRes)

  override fun getItemOffsets(
    outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
  ) {
    val position = parent.getChildAdapterPosition(view)
    val adapter = parent.adapter as WrapperListAdapter
    // An unbound row, or a position at or past the inner adapter's count, gives null. A null item
    // is not a FeedItemModel, so it keeps the full gap.
    val item: Any? =
        if (position == RecyclerView.NO_POSITION || position >= (adapter.innerAdapter as FeedListAdapter).itemCount) null
        else (adapter.innerAdapter as FeedListAdapter).getItem(position)

    var finalSpace = space

    if (item is FeedItemModel) {
      when (item.type) {
        Globals.FEED_ITEM_PHOTOS -> {
          val gallery = item.sourceConverted as GalleryModel
          // A gallery whose media list is null or empty gets no gap.
          if (gallery.media == null || gallery.media!!.isEmpty()) {
            finalSpace = 0
          }
        }
        Globals.FEED_ITEM_MEDIUM -> {
          val mediumModel = item.sourceConverted
          (mediumModel as? FeedMediumModel)?.also {
            // A source that is not a FeedMediumModel keeps the gap. A medium that is neither
            // image, video nor live stream loses it.
            if (!it.isImage && !it.isVideo && !it.isLiveStreamVideo) {
              finalSpace = 0
            }
          }
        }
        Globals.FEED_ITEM_POLL -> {
          val mediumModel = item.sourceConverted
          if (mediumModel is FeedMediumModel) {
            if (!mediumModel.isImage && !mediumModel.isVideo && !mediumModel.isLiveStreamVideo) {
              finalSpace = 0
            }
          }
        }
        Globals.FEED_ITEM_BOOSTER -> {
          val booster: BoosterModel? = item.sourceConverted as? BoosterModel
          // A null booster keeps the gap, and only a booster without the 2x1 format loses it.
          if (booster != null && !booster.has2x1Format()) {
            finalSpace = 0
          }
        }
        Globals.FEED_ITEM_NEWS, Globals.FEED_ITEM_SOCIAL -> {
          // These types keep the default spacing
        }
        else -> {
          finalSpace = 0
        }
      }
    }

    when (side) {
      OffsetItemDecorationSide.TOP -> outRect.top = space
      OffsetItemDecorationSide.RIGHT -> outRect.right = space
      OffsetItemDecorationSide.LEFT -> outRect.left = space
      OffsetItemDecorationSide.BOTTOM -> outRect.bottom = finalSpace
    }
  }

  enum class OffsetItemDecorationSide {
    TOP,
    RIGHT,
    LEFT,
    BOTTOM
  }

}
