/*
 * Shows a fixed list of strings in a RecyclerView and reports a tapped row through a callback as a
 * number rather than as the string. Each view holder shows one string and, when bound, sets its
 * own click listener.
 */
package es.dravafen.android.ui.personalarea.edit.profile.gender

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.utils.inflate

class GenderListAdapter (
        private val genderList: List<String>,
        private val onGenderSelected: (Int) -> Unit
) : RecyclerView.Adapter<GenderListAdapter.GenderViewHolder>() {
    
    override fun getItemCount(): Int {
        return genderList.size
    }

    override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
        holder.bind(genderList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenderViewHolder {
        return GenderViewHolder(parent.inflate(R.layout.view_gender_item))
    }

    inner class GenderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        
        /**
         * Looked up once per holder and reused each time the holder is bound again.
         */
        private val genderText	= view.findViewById<TextView>(R.id.genderText)
        
        /**
         * The listener is set again on every bind but reads adapterPosition only when tapped. A
         * recycled holder therefore reports the row it shows now: the first row gives 1, the third
         * gives 3.
         */
        fun bind(gender: String) {
            genderText.text = gender
            // The selected gender is reported as a 1-based position
            itemView.setOnClickListener { onGenderSelected.invoke(adapterPosition + 1) }
        }
    }
}
