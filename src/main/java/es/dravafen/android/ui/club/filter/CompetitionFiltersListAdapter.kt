/*
 * Recycler adapter that lists competition filters and tracks a single selected row by index. Each
 * holder binds the name, logo and divider from its item, then colours and fades them by whether
 * its position equals selectedPosition. A row tap redraws the old and new rows, moves the
 * selection and calls the supplied callback. The owner reads the choice back with getSelectedItem.
 */
package es.dravafen.android.ui.club.filter

import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.ViewPropertyAnimationFactory
import com.bumptech.glide.request.transition.ViewPropertyTransition
import es.dravafen.android.R
import es.dravafen.android.data.model.CompetitionFilterModel

class CompetitionFiltersListAdapter(
    private val items: List<CompetitionFilterModel>,
    private val onClickListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items; it starts at 0, so the first item counts as selected until told otherwise.
     */
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int = items.size

    /**
     * Needs a non-empty list, because index 0 is read even when no selection was made.
     */
    fun getSelectedItem(): CompetitionFilterModel = items[selectedPosition]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_competition_filter, parent, false)
        return CompetitionFilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CompetitionFilterViewHolder) {
            holder.bind(position)
        }
    }

    fun setSelectedItem(item: CompetitionFilterModel?) {
        // The item is matched with indexOf, so by the model's equals; a null or missing item
        // selects index 0.
        val index = item?.let { items.indexOf(it).takeIf { it >= 0 } } ?: 0
        setSelectedPosition(index)
    }

    /**
     * Only the new row is redrawn here. Callers that move an existing selection must also notify
     * the old index, as the row click does.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyItemChanged(selectedPosition)
    }

    inner class CompetitionFilterViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        private val competitionName: TextView = itemView.findViewById(R.id.competitionName)
        private val competitionLogo: ImageView = itemView.findViewById(R.id.competitionLogo)
        private val divider: ImageView = itemView.findViewById(R.id.divider)

        private val imageAlpha = 0.6f

        /**
         * Alpha the fade-in ends at. bind sets it before any image load, so the animation matches
         * this row's selected state.
         */
        private var targetAlpha = imageAlpha

        fun bind(position: Int) {
            val competition = items[position]
            targetAlpha = if (selectedPosition == position) 1f else imageAlpha

            competitionName.text = competition.name

            val iconUrl = competition.icon?.image
            // Items without an icon URL, such as the all-competitions entry, get the local
            // drawable and run the fade directly, because no Glide transition fires for them.
            if (iconUrl != null) {
                loadImage(iconUrl)
            } else {
                startLoadImageAnimation(competitionLogo)
                competitionLogo.setImageResource(R.drawable.ic_all_competitions)
            }

            val isSelected = selectedPosition == position

            val color = ContextCompat.getColor(
                    itemView.context,
                    if (isSelected) R.color.selected_filter_text_color else R.color.filter_text_color
            )
            competitionName.setTextColor(color)
            competitionLogo.setColorFilter(color)
            competitionLogo.alpha = if (isSelected) 1f else imageAlpha

            divider.setImageResource(
                    if (isSelected) R.drawable.background_competition_filter_selected else R.drawable.background_competition_filter
            )

            // Example: with row 0 selected, tapping row 3 redraws row 0 as unselected, sets
            // selectedPosition to 3, redraws row 3 as selected, then calls onClickListener.
            // adapterPosition is read at click time, and taps are ignored while it is NO_POSITION.
            itemView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(selectedPosition)
                    setSelectedPosition(adapterPosition)
                    onClickListener()
                }
            }
        }

        private fun loadImage(url: String) {
            // The placeholder and error images are the all-competitions drawable, so a logo that
            // is still loading or fails to load looks like that entry.
            val requestOptions = RequestOptions()
                    .placeholder(R.drawable.ic_all_competitions)
                    .error(R.drawable.ic_all_competitions)
                    .fallback(R.drawable.ic_all_competitions)

            // Fades the logo in once the image is shown
            Glide.with(itemView.context)
                    .load(url)
                    .transition(GenericTransitionOptions<Drawable>().transition(
                            object : ViewPropertyAnimationFactory<Drawable>(
                                    ViewPropertyTransition.Animator { view -> startLoadImageAnimation(view) }) {}))
                    .apply(requestOptions)
                    .into(competitionLogo)
        }

        /**
         * Fades from 0 to 1 for the selected row or to imageAlpha (0.6) otherwise, over 300 ms.
         */
        private fun startLoadImageAnimation(view: View) {
            // Alpha is reset to 0 first, so a recycled view that was already visible fades in
            // again instead of jumping.
            view.alpha = 0f
            ObjectAnimator.ofFloat(view, "alpha", 0f, targetAlpha).apply {
                duration = 300L
                start()
            }
        }
    }
}
