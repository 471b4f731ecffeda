/*
 * Shows one tile per media item of an album in a RecyclerView and reports taps by adapter
 * position. The adapter inflates one holder per tile. The holder's bind sets the play icon, sizes
 * the image by aspect ratio, loads the picture and wires the click. How a tile is sized depends on
 * the adapter's total item count, which the inner holder reads directly.
 */
package es.dravafen.android.ui.feed.list.gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.MediaModel
import es.dravafen.android.utils.inflate
import es.dravafen.android.utils.tools.ExtensionUtils.loadPictureFromUrl

class FeedGalleryAdapter(
    private val album: List<MediaModel>?,
    private val clickListener: (galleryImagePosition: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null album counts as empty, so onBindViewHolder and its non-null assertion are never
     * reached for it.
     */
    override fun getItemCount(): Int = album?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? GalleryViewHolder)?.bind(
            album!![position],
            clickListener,
            position
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GalleryViewHolder(
            parent.inflate(
                R.layout.view_feed_item_gallery_item
            )
        )

    /**
     * Declared inner so bind can read the enclosing adapter's itemCount when deciding how to size
     * the image.
     */
    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val galleryImage: ImageView = itemView.findViewById(R.id.galleryImage)
        private val playIcon: AppCompatImageView = itemView.findViewById(R.id.videoPlayIcon)

        fun bind(item: MediaModel, clickListener: (galleryImagePosition: Int) -> Unit, position: Int) {
            with(itemView) {
                // Medium type 1 is a video: the play icon is hidden for it
                playIcon.visibility = when(item.mediumType) {
                    1 -> View.GONE
                    else -> View.VISIBLE
                }
                if (itemCount > 1) {
                    //When the gallery contains various photos we need to show the ratio.
                    val width = item.width ?: 0
                    val height = item.height ?: 0
                    // Both sizes must be positive; a missing width or height reads as 0 and falls
                    // to the wrap-content branch.
                    if (width > 0 && height > 0) {
                        //Set the width:height ratio of the image
                        val galleryParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                        galleryParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        galleryParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                        // For a 1080x720 item this sets "1080:720", and with both sides at
                        // MATCH_CONSTRAINT the layout scales the image to that shape.
                        galleryParams.dimensionRatio = "${item.width}:${item.height}"
                        galleryImage.layoutParams = galleryParams
                    } else {
                        // Holders are recycled, so a ratio left by an earlier item is cleared here
                        // rather than kept on the view.
                        val galleryParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                        galleryParams.dimensionRatio = null
                        galleryParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        galleryParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        galleryImage.layoutParams = galleryParams
                    }
                } else {
                    //When the gallery contains a single photo, we need to set the 16:9 ratio.
                    val galleryParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                    galleryParams.dimensionRatio = "16:9"
                    galleryImage.layoutParams = galleryParams
                }
                // Tries the full image first and then the thumbnail, passing the placeholder
                // drawable twice to each load.
                if (!item.image.isNullOrBlank()) {
                    item.image?.loadPictureFromUrl(
                        context,
                        galleryImage,
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                } else if (!item.thumb.isNullOrBlank()) {
                    item.thumb?.loadPictureFromUrl(
                        context,
                        galleryImage,
                        R.drawable.placeholder_main,
                        R.drawable.placeholder_main
                    )
                } else {
                    // With neither URL, the placeholder is set directly, replacing any picture
                    // left from a recycled item.
                    galleryImage.setImageResource(R.drawable.placeholder_main)
                }
                // The position is captured at bind time and handed to the callback on each tap of
                // the whole tile.
                setOnClickListener { clickListener.invoke(position) }
            }
        }
    }
}
