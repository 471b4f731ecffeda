/*
 * Lets the user pick one pena from a list loaded through PenaPickerPresenter, narrow it by typing,
 * and returns the pick to the calling activity. onCreate builds the toolbar and search field, then
 * asks the presenter to load. The presenter switches the ViewFlipper between its loading, content,
 * empty and error children and hands a non-empty list to onPenasReceived. That method keeps a full
 * copy in penasList and a filtered copy in searchResults, which the adapter shows directly.
 * Tapping a row ends the activity with RESULT_OK and the pena in the result Intent.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.pena

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.model.PenaModel

import java.util.Locale

class PenaPickerActivity : VCFBaseViewActivity(), PenaPickerContract.View {

    companion object {
        private val TAG = PenaPickerActivity::class.java.canonicalName
        /**
         * Child indices of the ViewFlipper with id flipper. Each show method selects a child by
         * number, so these values must follow the order of the flipper's children.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }

    private lateinit var adapter: PenaListAdapter
    /**
     * Holds every loaded pena; search reads it but never changes it.
     */
    private var penasList: ArrayList<PenaModel> = arrayListOf()
    /**
     * The adapter displays this same list object, so search refills it in place instead of
     * replacing it.
     */
    private var searchResults: ArrayList<PenaModel> = arrayListOf()
    private val pickerPresenter by lazy { PenaPickerPresenter(this, this) }


    private fun search(searchCriteria: String) {
        this.searchResults.clear()
        // Keeps an item when its lowercased name contains the lowercased query, so typing ATL
        // keeps a name such as Club Atlantico. An empty query matches every item with a non-empty
        // name, and an item whose name is null or empty never matches.
        this.penasList.forEach { penaItem ->
            if (!TextUtils.isEmpty(penaItem.name) && penaItem.name!!
                .lowercase(Locale.ENGLISH).contains(searchCriteria.toLowerCase())
            ) {
                this.searchResults.add(penaItem)
            }
        }

        // Uses the adapter built in onPenasReceived, which does not exist until the list has
        // arrived.
        if (::adapter.isInitialized) this.adapter.notifyDataSetChanged()
    }

    private fun setupUI() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_back)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.profile_pena_picker_header)
        findViewById<EditText>(R.id.penaSearch).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Nothing to do here
            }

            override fun onTextChanged(chartSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Nothing to do here
            }

            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pena_picker)
        setupUI()
        pickerPresenter.getPenasList()
    }

    override fun onPenasReceived(penas: List<PenaModel>?) {
        // Builds two separate copies so that filtering searchResults never removes items from
        // penasList; a null list becomes an empty one.
        this.searchResults = ArrayList(penas ?: arrayListOf())
        this.penasList = ArrayList(penas ?: arrayListOf())
        // Built here rather than in onCreate because it must wrap the searchResults object created
        // just above.
        adapter = PenaListAdapter(this.searchResults) { pena ->
            val intent = Intent()
            // The calling activity reads the chosen pena under the key extra_pena.
            intent.putExtra("extra_pena", pena)
            this.setResult(Activity.RESULT_OK, intent)
            this.finish()
        }
        val penaLayoutManager = LinearLayoutManager(this)
        penaLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = penaLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Show the error layout when there is no connection.
     */
    override fun showConnectionError() {
        this.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    /**
     * Show the content of the activity
     */
    override fun showContent() {
        this.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    /**
     * Show empty view
     */
    override fun showEmptyView() {
        this.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * Here should be shown any kind of error
     */
    override fun showGenericErrorView(e: String?) {
        this.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    /**
     * Show the loading layout
     */
    override fun showLoading() {
        this.findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun getPresenter(): Presenter<*> {
        return pickerPresenter
    }

}
