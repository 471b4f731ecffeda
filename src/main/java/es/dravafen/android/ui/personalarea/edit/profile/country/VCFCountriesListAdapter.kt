/*
 * Renders each country as a row and reports taps through the supplied callback. It keeps a
 * reference to the list it was given rather than a copy, so the activity can filter that list in
 * place and then refresh. Every row uses the same layout, and bind switches between a dial prefix
 * and a flag image depending on showPrefix.
 */
package es.dravafen.android.ui.personalarea.edit.profile.country

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.utils.inflate

class VCFCountriesListAdapter(private val countries: List<CountryModel>,
                              private val showPrefix: Boolean,
                              private val onCountrySelected: (country: CountryModel) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only CountryViewHolder is ever created, so the when always takes that branch.
        when (holder) {
            is CountryViewHolder -> holder.bind(countries[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryViewHolder(parent.inflate(R.layout.view_country_item))
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val countryFlag: ImageView = itemView.findViewById(R.id.countryFlag)

        private val countryName: TextView = itemView.findViewById(R.id.countryName)

        private val countryPrefix: TextView = itemView.findViewById(R.id.countryPrefix)

        fun bind(countryModel: CountryModel) {
            // Both views' visibility is set in each branch because holders are recycled and may
            // still carry the other mode's state.
            if (showPrefix) {
                countryFlag.visibility = View.GONE
                countryPrefix.visibility = View.VISIBLE
                countryPrefix.text = countryModel.prefix
            } else {
                countryFlag.visibility = View.VISIBLE
                countryPrefix.visibility = View.GONE
                // The flag drawable is looked up by resource name at runtime. getIdentifier
                // returns 0 when no drawable has that name, and the image is then cleared.
                val resourceId = itemView.context.resources
                        .getIdentifier(countryModel.getCountryFlagResName(), "drawable",
                                itemView.context.packageName)
                if (resourceId != 0) {
                    countryFlag.setImageResource(resourceId)
                } else {
                    // Clearing matters for recycled rows, which would otherwise keep the previous
                    // country's flag.
                    countryFlag.setImageDrawable(null)
                }
            }

            countryName.text = countryModel.name
            // The listener is replaced on every bind, so a reused row reports the country it
            // currently shows.
            itemView.setOnClickListener {
                onCountrySelected(countryModel)
            }
        }
    }
}
