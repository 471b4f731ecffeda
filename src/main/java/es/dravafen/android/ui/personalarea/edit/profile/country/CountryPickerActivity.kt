/*
 * Shows a searchable list of countries and returns the one the user taps to the calling screen.
 * onCreate wires the toolbar, search box and retry views, then asks the presenter for countries.
 * The presenter answers through the show methods, which switch the flipper child, and through
 * onCountriesReceived, which builds the adapter. Search rewrites searchResults in place, the same
 * list the adapter holds, so it does nothing until countries have arrived.
 */
package es.dravafen.android.ui.personalarea.edit.profile.country

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.CountryModel
import es.dravafen.android.databinding.ActivityCountryPickerBinding
import es.dravafen.android.utils.showChildAtIndex

import java.util.ArrayList

class CountryPickerActivity : VCFBaseViewActivity(), CountryPickerContract.View {

    companion object {
        /**
         * Each position is a child index inside binding.flipper, so these values must follow the
         * order of that ViewFlipper's children in the layout.
         */
        private const val FLIPPER_POSITION_CONTENT = 0

        private const val FLIPPER_POSITION_LOADING = 1

        private const val FLIPPER_POSITION_NO_NETWORK = 2

        //Position for generic errors from the server or specific errors not related to network
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3

        //The empty view displays when there are no countries to display
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private val TAG = CountryPickerActivity::class.java.canonicalName

    }

    private val countryPresenter: CountryPickerPresenter by lazy {
        CountryPickerPresenter(this, this)
    }

    /**
     * Full list as received; search reads it but never changes it, so every query is matched
     * against all countries.
     */
    private var countriesList: ArrayList<CountryModel> = ArrayList()

    /**
     * Filtered subset shown on screen; once countries arrive it is the same list object the
     * adapter renders.
     */
    private var searchResults: ArrayList<CountryModel> = ArrayList()

    private var adapter: VCFCountriesListAdapter? = null

    /**
     * When true, rows show the dial prefix instead of a flag; stays false when the extra is
     * missing.
     */
    private var showPrefix = false

    private lateinit var binding: ActivityCountryPickerBinding

    override fun getPresenter(): Presenter {
        return countryPresenter
    }

    override fun readBundle() {
        if (intent.extras == null) {
            return
        }

        showPrefix = intent.getBooleanExtra("extra_country_show_prefix", false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCountryPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
        loadContent()
    }

    private fun setupUI() {
        // getChildAt returns null for an index past the last child, hence the safe calls; tapping
        // the empty, error or offline view retries the load.
        val emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        val genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        val noNetworkView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)

        emptyView?.setOnClickListener { loadContent() }
        genericErrorView?.setOnClickListener { loadContent() }
        noNetworkView?.setOnClickListener { loadContent() }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        tvTitle.text = getString(R.string.country_picker_choose_country)

        binding.countryPickerSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
    }

    private fun loadContent() {
        countryPresenter.getCountries()
    }

    private fun search(text: String) {
        // Text typed before countries arrive is dropped, and is not applied when the list later
        // loads.
        if (adapter == null) {
            return
        }

        searchResults.clear()

        // Countries with a null or blank name are always left out, even for an empty query.
        // Otherwise the match is case-insensitive anywhere in the name, so "ain" keeps "Spain",
        // and an empty query keeps every named country.
        countriesList.filter {
            !it.name.isNullOrBlank()
        }.forEach { country ->
            if (country.name!!.lowercase().contains(text.lowercase())) {
                searchResults.add(country)
            }
        }

        adapter?.notifyDataSetChanged()
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun onCountriesReceived(countriesList: MutableList<CountryModel>) {
        // Two separate copies, so clearing searchResults during a search cannot empty
        // countriesList.
        searchResults = ArrayList(countriesList)
        this.countriesList = ArrayList(countriesList)
        // Each delivery builds a new adapter; tapping a row returns the country under
        // "extra_country" with RESULT_OK and closes the picker.
        adapter = VCFCountriesListAdapter(searchResults, showPrefix) {
            val intent = Intent()
            intent.putExtra("extra_country", it)
            setResult(RESULT_OK, intent)
            finish()
        }
        binding.recyclerView.adapter = adapter
    }
}
