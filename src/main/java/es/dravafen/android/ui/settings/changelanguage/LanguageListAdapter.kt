/*
 * RecyclerView adapter that shows one row per language label and highlights a single selected row.
 * Binding styles each row by comparing its position with selectedPosition. A click redraws the old
 * row, stores and redraws the new one, then passes the row position to the callback.
 */
package es.dravafen.android.ui.settings.changelanguage

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.utils.inflate

class LanguageListAdapter(private val languageList: List<String>, private val onClickListener: (Int) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0, so the first row looks selected until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int = languageList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? LanguageViewHolder)?.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LanguageViewHolder(parent.inflate(R.layout.view_language_list_item))

    inner class LanguageViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val languageLabel = itemView.findViewById<TextView>(R.id.languageLabel)
        private  val divider = itemView.findViewById<ImageView>(R.id.divider)

        fun bind(position: Int) {
            languageLabel.text = languageList[position]

            val isSelected = selectedPosition == position
            languageLabel.setTextColor(ContextCompat.getColor(itemView.context, if (isSelected) R.color.selected_filter_text_color else R.color.filter_text_color))
            divider.setImageResource(if (isSelected) R.drawable.background_competition_filter_selected else R.drawable.background_competition_filter)

            // The old position is redrawn before selectedPosition changes so it loses its
            // highlight; the new one is redrawn inside setSelectedPosition.
            itemView.setOnClickListener {
                notifyItemChanged(selectedPosition)
                setSelectedPosition(adapterPosition)
                onClickListener(position)
            }
        }
    }

    /**
     * Code outside the adapter calls this to set the initial highlight.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyItemChanged(selectedPosition)
    }

}
