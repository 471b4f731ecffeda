/*
 * Adapter that shows a fixed list of markers, one row each with id, name and an optional rounded
 * image, and passes a row tap to onMarkerClicked. Every row uses the single MarkerViewHolder type
 * and reads from the list given to the constructor. There is no method to change that list, so
 * showing new markers needs a new adapter, which is what ARDemandActivity does after each load.
 */
package es.dravafen.android.feed.ar.demand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ca.elvitix.iar_core.Marker
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import es.dravafen.android.R

class ARDemandMarkersListAdapter(
        private val markers: List<Marker>,
        private val onMarkerClicked: (marker: Marker) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_marker_demand_list, parent, false)
        return MarkerViewHolder(view)
    }

    override fun getItemCount(): Int = markers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates MarkerViewHolder, so this check always passes here.
        if(holder is MarkerViewHolder) {
            holder.bind(markers[position])
        }
    }

    inner class MarkerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // UI design field
        private val markerId: TextView = itemView.findViewById(R.id.markerId)
        private val markerName: TextView = itemView.findViewById(R.id.markerName)
        private val markerImage: ImageView = itemView.findViewById(R.id.markerImage)

        fun bind(marker: Marker) {
            // Rows without an image URL do not load an image. markerImage is cleared in that
            // case.
            if(!marker.imageUrl.isNullOrEmpty()) {
                Glide.with(itemView)
                        .load(marker.imageUrl)
                        .apply(RequestOptions()
                                .transform(CenterCrop(), GranularRoundedCorners(10f, 10f, 10f, 10f))
                        )
                        .placeholder(R.drawable.ic_valencia)
                        .into(markerImage)
            } else {
                // Holders are recycled, so without this clear a row with no URL could keep the
                // image loaded for an earlier marker.
                Glide.with(itemView).clear(markerImage)
            }
            markerName.text = marker.name
            markerId.text = marker.id

            // Make it clickable
            itemView.setOnClickListener {
                onMarkerClicked(marker)
            }
        }
    }
}
