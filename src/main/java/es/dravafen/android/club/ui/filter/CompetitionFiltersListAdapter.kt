/*
 * Shows competition filters in a RecyclerView and keeps track of the one selected row. The adapter
 * holds the list and the selected index, and each view holder reads both when it is bound. A
 * change of selection only appears once notifyItemChanged rebinds both the old and the new row. A
 * tap moves the selection, rebinds both rows and then calls the supplied listener, which can read
 * the choice back through getSelectedItem. Logos are faded in to full opacity on the selected row
 * and to a dimmer alpha on the others.
 */
package es.dravafen.android.club.ui.filter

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

import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.CompetitionFilterModel

class CompetitionFiltersListAdapter(private var items: List<CompetitionFilterModel>, private var onClickListener: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index into items of the single highlighted row. It starts at 0, so the first item counts as
     * selected until something changes it.
     */
    private var selectedPosition = 0

    override fun getItemCount(): Int {
        return items.size
    }

    fun getSelectedItem(): CompetitionFilterModel {
        // Throws when items is empty, because selectedPosition still defaults to 0.
        return items[selectedPosition]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CompetitionFilterViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_competition_filter, parent, false)
        return CompetitionFilterViewHolder(view)
    }

    fun setSelectedItem(selectedItem: CompetitionFilterModel?) {
        // Falls back to 0 when selectedItem is null or not in items, where indexOf returns -1.
        // Matching uses equals on CompetitionFilterModel.
        var selectedItemPosition = 0
        selectedItem?.let {
            val position = items.indexOf(selectedItem)
            if (position >= 0) {
                selectedItemPosition = position
            }
        }
        // Rebinds the previously selected row before the index moves, so that row drops its
        // highlight. Without this step two rows would look selected.
        notifyItemChanged(selectedPosition)
        setSelectedPosition(selectedItemPosition)
    }

    /**
     * Rebinds only the new row. Callers must rebind the old row first, as setSelectedItem and the
     * click listener both do.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyItemChanged(position)
    }

    inner class CompetitionFilterViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val competitionName = itemView.findViewById<TextView>(R.id.competitionName)
        private val competitionLogo = itemView.findViewById<ImageView>(R.id.competitionLogo)
        private val divider = itemView.findViewById<ImageView>(R.id.divider)

        /**
         * Alpha of unselected logos.
         */
        private val imageAlpha = 0.6f

        /**
         * End value of the fade-in for the row as last bound.
         */
        private var targetAlpha = imageAlpha

        private fun loadImage(url: String) {

            // The bundled all-competitions icon stands in while the image loads, when it fails and
            // when the URL is null.
            val options = RequestOptions()
                .error(R.drawable.ic_all_competitions)
                .fallback(R.drawable.ic_all_competitions)
                .placeholder(R.drawable.ic_all_competitions)

            // Fade the loaded image in instead of Glide's default transition
            Glide.with(itemView.context)
                .load(url)
                .transition(GenericTransitionOptions<Drawable>().transition(object : ViewPropertyAnimationFactory<Drawable>(ViewPropertyTransition.Animator {
                    // Runs the same fade as the no-image branch. It reads targetAlpha when the
                    // transition fires, so the logo ends at the alpha of its last bind.
                    startLoadImageAnimation(it)
                }) {}))
                .apply(options)
                .into(competitionLogo)
        }

        /**
         * Fades from fully transparent to targetAlpha over 300 ms.
         */
        private fun startLoadImageAnimation(v: View) {
            v.alpha = 0f
            val alphaAnimator = ObjectAnimator.ofFloat(v, "alpha", 0f, targetAlpha)
            alphaAnimator.duration = 300
            alphaAnimator.start()
        }

        fun bind(position: Int) {

            val competition = items[position]

            competitionName.setText(competition.name)

            val icon = competition.icon

            // Set before either branch starts a fade. The animation then ends at 1 for the
            // selected row and 0.6 for the others, matching the alpha set below.
            targetAlpha = if (selectedPosition == position) 1f else imageAlpha

            if (icon?.image != null) {
                loadImage(icon.image!!)
            }else {
                // With no image URL, no Glide transition runs, so the bundled icon is faded in
                // directly.
                startLoadImageAnimation(competitionLogo)
                competitionLogo.setImageResource(R.drawable.ic_all_competitions)
            }

            val isSelected = selectedPosition == position

            competitionName.setTextColor(ContextCompat.getColor(itemView.context, if (isSelected) R.color.selected_filter_text_color else R.color.filter_text_color))
            competitionLogo.setColorFilter(ContextCompat.getColor(itemView.context, if (isSelected) R.color.selected_filter_text_color else R.color.filter_text_color))
            competitionLogo.alpha = if (isSelected) 1f else imageAlpha

            divider.setImageResource(if (isSelected) R.drawable.background_competition_filter_selected else R.drawable.background_competition_filter)

            itemView.setOnClickListener {
                // Reads adapterPosition at click time instead of the bound position, because rows
                // may have shifted since bind. NO_POSITION means the row has no current adapter
                // position.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemChanged(selectedPosition)
                    setSelectedPosition(position)
                    // Called after the selection has moved, so getSelectedItem already returns the
                    // tapped filter.
                    onClickListener.invoke()
                }
            }
        }
    }
}
