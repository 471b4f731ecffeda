/*
 * Shows a fixed list of teams as rows and hands the tapped row's model to a callback. The row
 * whose id equals `selectedTeamId` is marked with the accent colour and a visible icon, and every
 * other row gets white text with the icon hidden.
 */
package es.dravafen.android.ui.club.teampicker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.utils.inflate

/**
 * The list and the selected id are fixed for the adapter's lifetime, and nothing here calls notify
 * methods, so showing new data means creating a new adapter.
 */
class TeamPickerAdapter(
        private val teams: List<TeamPickerModel>,
        private val selectedTeamId: String,
        private val onClickListener: (TeamPickerModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = teams.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? TeamViewHolder)?.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TeamViewHolder(parent.inflate(R.layout.view_team_picker_list_item))

    /**
     * Declared `inner` so `bind` can read the adapter's teams, selected id and click callback.
     */
    inner class TeamViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val teamName: TextView = itemView.findViewById(R.id.teamName)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.selectedIcon)

        fun bind(position: Int) {
            val model = teams[position]
            teamName.text = model.name

            // Both branches set the colour and the visibility because recycled rows keep their old
            // state. A row first bound as selected and then reused for another team would
            // otherwise keep the accent colour and the icon.
            if (model.id == selectedTeamId) {
                teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
                selectedIcon.visibility = View.VISIBLE
            } else {
                teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                selectedIcon.visibility = View.GONE
            }

            // The listener is replaced on every bind, so a reused row reports the model it
            // currently shows.
            itemView.setOnClickListener {
                onClickListener(model)
            }
        }
    }
}
