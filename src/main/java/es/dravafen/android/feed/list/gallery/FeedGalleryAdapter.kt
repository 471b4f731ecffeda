/*
 * Shows a possibly null list of MediaModel items as gallery cells and reports the tapped cell's
 * position to the click callback. onCreateViewHolder inflates the cell layout into a
 * GalleryViewHolder, and bind then fills that holder for one item. bind shows a play icon for
 * non-picture media and sizes the image from the item's own width and height when the album holds
 * several items, or at 16:9 when it holds one. It then loads the image URL, else the thumb URL,
 * else a placeholder. getItemCount returns 0 for a null album, so onBindViewHolder's non-null
 * assertion is not reached in that case.
 */
package es.dravafen.android.feed.list.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.dao.model.MediaModel
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils

internal class FeedGalleryAdapter(
    private val album: List<MediaModel>?,
    private val clickListener: (galleryIndex: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // region RecyclerView.Adapter

    override fun getItemCount(): Int = album?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? GalleryViewHolder)?.bind(album!![position], clickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_feed_item_gallery_item, parent, false)
        return GalleryViewHolder(view)
    }

    // endregion

    // region Inner classes

    inner class GalleryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The galleryImage rendering the picture
         */
        private val galleryImage: ImageView = itemView.findViewById(R.id.galleryImage)

        /**
         * The galleryImage dimensions from the inflated layout, restored when a ratio applies
         */
        private val defaultImageWidth = galleryImage.layoutParams.width
        /**
         * Both sizes are read at construction, before bind changes layoutParams, so a recycled
         * holder that last took the wrap/match branch gets its inflated sizes back.
         */
        private val defaultImageHeight = galleryImage.layoutParams.height

        /**
         * The video play icon
         */
        private val playIcon: AppCompatImageView = itemView.findViewById(R.id.videoPlayIcon)

        fun bind(item: MediaModel, clickListener: (galleryIndex: Int) -> Unit, position: Int) {
            // Any mediumType other than MEDIA_TYPE_PIC shows the play icon.
            playIcon.visibility = if (item.mediumType == MediaModel.MEDIA_TYPE_PIC) View.GONE else View.VISIBLE

            // itemCount is the adapter's count, so the sizing mode depends on the size of the
            // whole album, not on this item.
            if (itemCount > 1) {
                // Gallery items have different width & height.
                val itemWidth = item.width ?: 0
                // A null or non-positive dimension sends the item to the wrap/match fallback.
                val itemHeight = item.height ?: 0
                if (itemWidth > 0 && itemHeight > 0) {
                    // Items sizes are available
                    val constraintLayoutParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                    constraintLayoutParams.width = defaultImageWidth
                    constraintLayoutParams.height = defaultImageHeight
                    // For example, a width of 1080 and a height of 720 give the ratio string
                    // "1080:720".
                    constraintLayoutParams.dimensionRatio = "${item.width}:${item.height}"
                    galleryImage.layoutParams = constraintLayoutParams
                } else {
                    // If items sizes are not available or null, items wrap their width and fill the height
                    val layoutParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                    // The ratio is cleared because a recycled holder may still carry a ratio from
                    // an earlier bind.
                    layoutParams.dimensionRatio = null
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    galleryImage.layoutParams = layoutParams
                }
            } else {
                // If gallery is composed of only one item, display it with a 16:9 ratio
                val constraintLayoutParams = galleryImage.layoutParams as ConstraintLayout.LayoutParams
                constraintLayoutParams.dimensionRatio = "16:9"
                galleryImage.layoutParams = constraintLayoutParams
            }

            // Set the displayed image
            when {
                // A non-empty image wins over thumb, and both URLs use the same placeholder
                // drawable for both arguments.
                !item.image.isNullOrEmpty() -> {
                    // let rebinds the property to a non-null local, because the isNullOrEmpty
                    // check alone does not smart-cast it.
                    item.image?.let { image ->
                        ExtensionUtils.loadPictureFromUrl(
                            image, itemView.context, galleryImage,
                            R.drawable.placeholder_main, R.drawable.placeholder_main
                        )
                    }
                }

                !item.thumb.isNullOrEmpty() -> {
                    item.thumb?.let { thumb ->
                        ExtensionUtils.loadPictureFromUrl(
                            thumb, itemView.context, galleryImage,
                            R.drawable.placeholder_main, R.drawable.placeholder_main
                        )
                    }
                }

                else -> {
                    // This branch is reached when both image and thumb are null or empty.
                    galleryImage.setImageResource(R.drawable.placeholder_main)
                }
            }

            // The listener is replaced on every bind, so a recycled view reports the position it
            // was last bound with.
            itemView.setOnClickListener {
                clickListener(position)
            }
        }
    }

    // endregion
}
