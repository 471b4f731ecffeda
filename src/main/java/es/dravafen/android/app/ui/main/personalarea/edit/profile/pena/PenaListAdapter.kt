/*
 * Shows a list of PenaModel items as rows holding each name and passes a tapped row's item to the
 * listener. Each count and bind reads penaItems again, so a caller that changes that same list
 * object and then notifies the adapter changes what is shown.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.pena

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.app.R
import es.dravafen.android.dao.model.PenaModel

class PenaListAdapter(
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
        val mInflater = LayoutInflater.from(parent.context)
        return PenaViewHolder(mInflater.inflate(R.layout.view_pena_item, parent, false))
    }

    inner class PenaViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val penaName = view.findViewById<TextView>(R.id.clubName)

        fun bind(pena: PenaModel) {
            penaName.text = pena.name
            // Set again on every bind so that a recycled holder reports the item it shows now, not
            // an earlier one.
            itemView.setOnClickListener {
                listener(pena)
            }
        }
    }
}
