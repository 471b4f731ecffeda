/*
 * Renders a fixed list of team models as rows, each inflated from one item layout and bound by the
 * inner view holder. The holder reads the adapter's list and selected id directly. The row whose
 * id equals the selected id gets the accent color and a visible check icon, and a tap on any row
 * hands that row's model to the callback given at construction.
 */
package es.dravafen.android.club.ui.teampicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.TeamPickerModel

class TeamPickerAdapter(private var teams: List<TeamPickerModel>,
                        private var selectedTeamId: String,
                        private var onClickListener: (team: TeamPickerModel) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = teams.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? TeamViewHolder)?.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TeamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_team_picker_list_item, parent, false))

    inner class TeamViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val teamName: TextView = itemView.findViewById(R.id.teamName)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.selectedIcon)

        fun bind(position: Int) {
            val model = teams[position]

            teamName.text = model.name

            // Both branches set the color and the visibility because holders are recycled; without
            // the else branch, a reused row could keep a stale highlight.
            if (model.id == selectedTeamId) {
                teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
                selectedIcon.visibility = View.VISIBLE
            } else {
                teamName.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                selectedIcon.visibility = View.GONE
            }

            // The listener is reassigned on every bind so that a recycled row always reports the
            // model it currently shows.
            itemView.setOnClickListener {
                onClickListener.invoke(model)
            }
        }
    }
}
