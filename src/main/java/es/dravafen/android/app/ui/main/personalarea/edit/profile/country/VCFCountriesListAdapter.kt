/*
 * Shows countries in a RecyclerView and reports a tapped country through the onCountrySelected
 * callback. onCreateViewHolder inflates one row layout, and onBindViewHolder fills it from the
 * list at that position. The holder's bind shows either a flag image or the country's prefix,
 * depending on showPrefix.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.app.R
import es.dravafen.android.dao.model.CountryModel

/**
 * The list, the mode flag and the callback are set at construction, and nothing in this class
 * replaces them.
 */
class VCFCountriesListAdapter(private var countries: List<CountryModel>, private var showPrefix: Boolean, private var onCountrySelected: (CountryModel) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates CountryViewHolder, so this check passes for every row.
        if (holder is CountryViewHolder) {
            holder.bind(countries[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_country_item, parent, false))
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val countryFlag: ImageView = itemView.findViewById(R.id.countryFlag) as ImageView
        private val countryName: TextView = itemView.findViewById(R.id.countryName) as TextView
        private val countryPrefix: TextView = itemView.findViewById(R.id.countryPrefix) as TextView

        fun bind(countryModel: CountryModel) {
            // Both visibilities are set in each branch, so a reused row never keeps the other
            // mode's view shown.
            if (showPrefix){
                countryFlag.visibility = View.GONE
                countryPrefix.visibility = View.VISIBLE
                countryPrefix.text = countryModel.prefix
            }else{
                countryFlag.visibility = View.VISIBLE
                countryPrefix.visibility = View.GONE
                // The drawable is looked up by name in the app's package at runtime. getIdentifier
                // returns 0 when no drawable has that name.
                val resourceId = itemView.context.resources.getIdentifier(countryModel.countryFlagResName, "drawable", itemView.context.packageName)
                // On 0 the image is cleared.
                if (resourceId != 0)
                    // Clearing in the else branch matters on recycled rows: without it, a country
                    // with no flag would show the previous country's flag.
                    countryFlag.setImageResource(resourceId)
                else
                    countryFlag.setImageDrawable(null)
            }


            countryName.text = countryModel.name
            // The listener is replaced on each bind, so it captures the country now bound and not
            // one from an earlier bind.
            itemView.setOnClickListener {
                onCountrySelected.invoke(countryModel)
            }
        }
    }
}
