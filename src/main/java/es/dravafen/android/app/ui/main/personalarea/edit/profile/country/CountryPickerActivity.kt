/*
 * Shows a searchable list of countries and returns the one the user taps. onCreate wires the views
 * and asks the presenter for countries. The show* methods switch a ViewFlipper between loading,
 * content, empty and error children, and onCountriesReceived builds the adapter. Typing in the
 * search box filters searchResults, the list the adapter was built with, against the full
 * countriesList copy. A tap returns the chosen item with RESULT_OK under "extra_country" and
 * finishes the activity.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.country

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.app.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.CountryModel
import kotlinx.android.synthetic.main.activity_country_picker.*

class CountryPickerActivity : VCFBaseViewActivity(), CountryPickerContract.View {

    override fun getPresenter() = presenterInstance

    // Built lazily on first access, through getPresenter or loadContent, and receives this
    // activity for both arguments.
    private val presenterInstance by lazy { CountryPickerPresenter(this@CountryPickerActivity, this) }

    // Set from the "extra_country_show_prefix" extra in readBundle and handed to the adapter. It
    // stays false when the extra is missing.
    private var showPrefix = false

    private var adapter: VCFCountriesListAdapter? = null

    // The full unfiltered list. search reads from it and never changes it, while searchResults
    // holds the current filtered subset.
    private var countriesList = ArrayList<CountryModel>()
    private var searchResults = ArrayList<CountryModel>()

    companion object {

        private val TAG = CountryPickerActivity::class.java.canonicalName

        // These are indices of the flipper's children. setupUI looks up children 2, 3 and 4 by the
        // same numbers, so the layout's child order must match these values.
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(
            R.layout.activity_country_picker
        )

        setupUI()

        loadContent()

    }

    override fun readBundle() {
        // Without extras, showPrefix keeps its false default, which is also what getBooleanExtra
        // would return for a missing key.
        if (intent.extras == null) {
            return
        }

        showPrefix = intent.getBooleanExtra(
            "extra_country_show_prefix",
            false
        )

    }

    private fun loadContent() {

        presenterInstance.getCountries()

    }

    private fun search(newText: String) {

        // No adapter exists before onCountriesReceived. Text typed earlier is not filtered then,
        // and it is not reapplied when the list arrives.
        if (adapter == null) {
            return
        }

        // searchResults is refilled in place rather than replaced, so the list object given to the
        // adapter's constructor is the one that changes.
        searchResults.clear()

        for (item in countriesList) {
            if (item.name == null) {
                continue
            }
            // Case-insensitive substring match: the query "spa" keeps "Spain" because "spain"
            // contains "spa". An empty query matches every named country. Items with a null name
            // are skipped above and never appear in the results.
            if (item.name!!.toLowerCase().contains(newText.toLowerCase())) {
                searchResults.add(item)
            }
        }
        adapter!!.notifyDataSetChanged()

    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(message: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    private fun setupUI() {

        // getChildAt returns null for an index that does not exist, hence the safe calls below.
        // Tapping the empty or either error child retries by calling loadContent again.
        val connectionErrorView = flipper.getChildAt(2)

        val genericErrorView = flipper.getChildAt(3)

        val emptyView = flipper.getChildAt(4)

        emptyView?.setOnClickListener {
            loadContent()
        }

        genericErrorView?.setOnClickListener {
            loadContent()
        }

        connectionErrorView?.setOnClickListener {
            loadContent()
        }

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbarTitle.text = getString(R.string.country_picker_choose_country)

        countryPickerSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                //do nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                //do nothing
            }

            override fun afterTextChanged(s: Editable?) {
                // Filtering runs after every edit, including deletions. Clearing the box shows
                // every country that has a non-null name again.
                search(s.toString())
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }

    }

    override fun onCountriesReceived(countries: List<CountryModel>) {
        // Two separate copies: search narrows searchResults while countriesList keeps every
        // country, so a narrowed search can later be widened again.
        searchResults = ArrayList(countries)
        countriesList = ArrayList(countries)

        adapter = VCFCountriesListAdapter(searchResults, showPrefix, {
            // A tap returns the item as the "extra_country" extra with RESULT_OK and closes the
            // picker. Backing out through the toolbar sets no result in this class.
            val resultIntent = Intent()
            resultIntent.putExtra("extra_country", it)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })

        recyclerView.adapter = adapter
    }

}
