/*
 * Gives each feed row its bottom gap in the RecyclerView, sized from a dimension resource read
 * once in init. getItemOffsets goes through the WrapperListAdapter to the inner FeedListAdapter
 * and looks up the item at the child's adapter position. It drops the gap to zero for item types,
 * or content, that the switch below marks as gapless. The side is fixed to BOTTOM in init, so only
 * the bottom offset is ever set.
 */
package es.dravafen.android.ui.feed.list

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.data.model.BoosterModel
import es.dravafen.android.data.model.FeedItemModel
import es.dravafen.android.data.model.FeedMediumModel
import es.dravafen.android.data.model.GalleryModel
import es.dravafen.android.ui.feed.base.WrapperListAdapter
import es.dravafen.android.utils.Globals

/**
 * Feed offset item decoration class.
 */
class FeedOffsetItemDecoration
/**
 * Instantiates a new Feed offset item decoration.
 *
 * @param context
 * @param verticalSpaceHeight
 */(context: Context, @DimenRes verticalSpaceHeight: Int) : RecyclerView.ItemDecoration() {
	// Item space:
	private val space: Int

	// Decoration side:
	private val side: OffsetItemDecorationSide

	enum class OffsetItemDecorationSide {
		TOP,
		RIGHT,
		LEFT,
		BOTTOM
	}

	override fun getItemOffsets(
		outRect: Rect,
		view: View,
		parent: RecyclerView,
		state: RecyclerView.State
	) {
		// Item index:
		val itemIndex: Int = parent.getChildAdapterPosition(view)

		// Item:
		val wrapperAdapter: WrapperListAdapter = parent.getAdapter() as WrapperListAdapter

		// NO_POSITION, or a position at or past the inner adapter's count, yields no item, and
		// such rows keep the default space.
		val feedItem: FeedItem? = if ((itemIndex != RecyclerView.NO_POSITION)) {
			val feedItemAdapter: FeedListAdapter =
				wrapperAdapter.getInnerAdapter() as FeedListAdapter
			if ((itemIndex < feedItemAdapter.getItemCount())) {
				feedItemAdapter.getItem(itemIndex)
			} else {
				null
			}
		} else {
			null
		}

		// Every row starts with the full space, and only a type case below can zero it. Null items
		// and items that are not FeedItemModel keep it.
		var offsetSpace: Int = space

		if (feedItem is FeedItemModel) {
			when (feedItem.type) {
				Globals.FEED_ITEM_NEWS, Globals.FEED_ITEM_SOCIAL -> {
					// These types keep the default offset
				}
				Globals.FEED_ITEM_MEDIUM, Globals.FEED_ITEM_POLL -> {
					val feedField: Any? = feedItem.sourceConverted
					var newsItemMediumModel: FeedMediumModel? = null
					if (feedField is FeedMediumModel) {
						newsItemMediumModel = feedField
					}
					// A medium or poll item loses its gap only when its source is a
					// FeedMediumModel with no image, video or live stream. A source of any other
					// type keeps the gap.
					if (newsItemMediumModel != null &&
						!newsItemMediumModel.isImage &&
						!newsItemMediumModel.isVideo
						&&
						!newsItemMediumModel.isLiveStreamVideo
					) {
						offsetSpace = 0
					}
				}
				Globals.FEED_ITEM_PHOTOS -> {
					val feedField: Any? = feedItem.sourceConverted
					val galleryItemMediumModel: GalleryModel =
						feedField as GalleryModel
					// A null or empty media list zeroes the gap for a photos item.
					if (galleryItemMediumModel.media == null ||
						(galleryItemMediumModel.media != null && (galleryItemMediumModel.media?.isEmpty() == true))
					) {
						offsetSpace = 0
					}
				}
				Globals.FEED_ITEM_BOOSTER -> {
					val feedField: Any? = feedItem.sourceConverted
					val booster: BoosterModel? = if (feedField is BoosterModel) {
						feedField
					} else {
						null
					}
					// Only a booster without the 2x1 format loses its gap. A source that is not a
					// BoosterModel keeps it.
					if (booster != null && !booster.has2x1Format()) {
						offsetSpace = 0
					}
				}
				else -> offsetSpace = 0
			}
		}

		// Only the BOTTOM branch uses offsetSpace, while the other sides would apply the
		// unadjusted space.
		when (side) {
			OffsetItemDecorationSide.BOTTOM -> outRect.bottom = offsetSpace
			OffsetItemDecorationSide.LEFT -> outRect.left = space
			OffsetItemDecorationSide.TOP -> outRect.top = space
			OffsetItemDecorationSide.RIGHT -> outRect.right = space
		}
	}

	/**
	 * Instantiates a new Feed offset item decoration.
	 *
	 * @param context
	 * @param verticalSpaceHeight
	 */
	init {
		// getDimensionPixelOffset truncates to whole pixels, so 12.7px becomes 12.
		this.space = context.getResources()
			.getDimensionPixelOffset(verticalSpaceHeight)
		this.side = OffsetItemDecorationSide.BOTTOM
	}
}
