/*
 * Lists PenaModel items by name and passes the tapped model itself to the listener. The adapter
 * keeps the list reference it was given, so later changes to that list appear after a notify call.
 */
package es.dravafen.android.ui.personalarea.edit.profile.pena

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.data.model.PenaModel
import es.dravafen.android.utils.inflate

class PenaListAdapter (
        private val penaItems: List<PenaModel>,
        private val listener: (PenaModel) -> Unit
) : RecyclerView.Adapter<PenaListAdapter.PenaViewHolder>() {
    
    override fun getItemCount(): Int {
        return penaItems.size
    }

    override fun onBindViewHolder(holder: PenaViewHolder, position: Int) {
        holder.bind(penaItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PenaViewHolder {
        return PenaViewHolder(parent.inflate(R.layout.view_pena_item))
    }

    inner class PenaViewHolder(view: View): RecyclerView.ViewHolder(view) {
        
        /**
         * Looks up the clubName view of view_pena_item.
         */
        private val penaName = view.findViewById<TextView>(R.id.clubName)
        
        fun bind(pena: PenaModel) {
            penaName.text = pena.name
            // The listener captures the model bound here, so a recycled holder passes the item it
            // currently shows.
            itemView.setOnClickListener { listener.invoke(pena) }
        }
    }
}
