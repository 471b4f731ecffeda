/*
 * Lists language names in a RecyclerView, highlighting one selected row through its text colour
 * and divider image. The selection is a single index held in the adapter; each bind compares its
 * row to it, and a tap moves the selection, then reports the tapped position to the caller's
 * callback.
 */
package es.dravafen.android.app.ui.main.settings.changelanguage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.app.R

class LanguageListAdapter(
    private var languageList: List<String>,
    private var onClickListener: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Points at the first row until setSelectedPosition is called.
     */
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int = languageList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? LanguageViewHolder)?.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LanguageViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.view_language_list_item, parent, false))
    }

    /**
     * Only refreshes the newly selected row; callers moving the selection must refresh the old one
     * too, as the click handler does.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyItemChanged(selectedPosition)
    }

    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val languageLabel: TextView = itemView.findViewById(R.id.languageLabel)
        private val divider: ImageView = itemView.findViewById(es.valenciacf.android.app.R.id.divider)

        fun bind(position: Int) {
            languageLabel.text = languageList[position]

            val isSelected = selectedPosition == position

            languageLabel.setTextColor(ContextCompat.getColor(itemView.context,
                if (isSelected) R.color.selected_filter_text_color else R.color.filter_text_color))

            divider.setImageResource(if (isSelected)
                R.drawable.background_competition_filter_selected
            else
                R.drawable.background_competition_filter)

            itemView.setOnClickListener {
                // Refreshes the old row before the selection moves so its highlight is cleared.
                notifyItemChanged(selectedPosition)
                setSelectedPosition(adapterPosition)
                onClickListener.invoke(position)
            }
        }
    }
}
