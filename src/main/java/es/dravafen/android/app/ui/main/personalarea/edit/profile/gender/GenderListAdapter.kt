/*
 * Lists gender labels in a RecyclerView and reports a tap through onGenderSelected as a one-based
 * row number, not the label.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.gender

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.app.R

class GenderListAdapter(private val genderList: List<String>, private val onGenderSelected: (Int) -> Unit) : RecyclerView.Adapter<GenderListAdapter.GenderViewHolder>() {

    override fun getItemCount(): Int {
        return genderList.size
    }

    override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
        holder.bind(genderList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenderViewHolder {
        return GenderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_gender_item, parent, false))
    }

    inner class GenderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val genderText: TextView = view.findViewById(R.id.genderText) as TextView

        fun bind(gender: String) {
            genderText.text = gender
            itemView.setOnClickListener {
                // adapterPosition is zero-based, so the first row reports 1 and the third reports
                // 3. A tap while the holder has no position (NO_POSITION, -1) reports 0.
                onGenderSelected.invoke(adapterPosition +1)
            }
        }
    }
}
