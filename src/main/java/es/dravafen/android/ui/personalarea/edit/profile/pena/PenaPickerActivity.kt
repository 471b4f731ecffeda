/*
 * Lets the user pick a pena from a list that the presenter loads, narrow it with a search box, and
 * return the chosen PenaModel. onCreate sets up the toolbar and text watcher, then asks the
 * presenter to load. The presenter switches the flipper between its states and calls
 * onPenasReceived with the data. penasList holds the full set, and searchResults is the list the
 * adapter shows. A tap returns the model under "extra_pena" with RESULT_OK and finishes.
 */
package es.dravafen.android.ui.personalarea.edit.profile.pena

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.PenaModel
import es.dravafen.android.databinding.ActivityPenaPickerBinding
import es.dravafen.android.utils.showChildAtIndex
import java.util.ArrayList
import java.util.Locale

class PenaPickerActivity : VCFBaseViewActivity(), PenaPickerContract.View {
	
	companion object {
		private val TAG = PenaPickerActivity::class.java.canonicalName
		
		/**
		 * These indexes must match the order of the flipper's children in the layout.
		 */
		private const val FLIPPER_POSITION_CONTENT	= 0
		private const val FLIPPER_POSITION_LOADING	= 1
		private const val FLIPPER_POSITION_NO_NETWORK	= 2
		private const val FLIPPER_POSITION_GENERIC_ERROR	= 3
		private const val FLIPPER_POSITION_EMPTY_VIEW	= 4
	}
	
	/**
	 * Built on first access with this activity as both context and view.
	 */
	private val pickerPresenter: PenaPickerPresenter by lazy { PenaPickerPresenter(this, this) }
	private lateinit var binding	: ActivityPenaPickerBinding
	private var penasList	= ArrayList<PenaModel>()
	/**
	 * The adapter is given this exact instance, so search refills it in place instead of replacing
	 * it.
	 */
	private var searchResults	= ArrayList<PenaModel>()
	private lateinit var adapter	: PenaListAdapter
	
	override fun getPresenter(): Presenter = getPresenterInstance()
	
	private fun getPresenterInstance() = pickerPresenter
	
	/**
	 * Matches by case-insensitive substring, lowercasing both sides with Locale.ROOT. For example,
	 * "ab" matches "XaBy". Empty text matches every item. A null name is treated as "", so it
	 * matches only empty text.
	 */
	private fun search(searchText: String) {
		searchResults.clear()
		for (pena in penasList)
			if ((pena.name ?: "").toLowerCase(Locale.ROOT).contains(searchText.toLowerCase(Locale.ROOT)))
				searchResults.add(pena)
		// The adapter exists only once the list has arrived.
		if (::adapter.isInitialized) adapter.notifyDataSetChanged()
	}
	
	private fun setupUI (){
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
		toolbar.setNavigationIcon(R.drawable.ic_back)
		toolbar.setNavigationOnClickListener { onBackPressed() }
		toolbarTitle.text = getString(R.string.profile_pena_picker_header)
		binding.penaSearch.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			// Filters after each edit. Edits made before the list arrives find an empty penasList
			// and change nothing visible.
			override fun afterTextChanged(editable: Editable?) { search(editable.toString()) }
		})
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityPenaPickerBinding.inflate(layoutInflater)
		setContentView(binding.root)
		setupUI()
		getPresenterInstance().getPenasList()
	}
	
	override fun showContent() {
		showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
	}
	
	override fun showLoading() {
		showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
	}
	
	override fun showConnectionError() {
		showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
	}
	
	override fun showEmptyView() {
		showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
	}
	
	/**
	 * Only switches the flipper; the message is not used here.
	 */
	override fun showGenericErrorView(message: String?) {
		showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
	}
	
	override fun onPenasReceived(penas: List<PenaModel>?){
		// Both lists are copies, so search never changes the list the presenter passed in. A null
		// input gives two empty lists.
		searchResults = ArrayList(penas ?: emptyList())
		penasList = ArrayList(penas ?: emptyList())
		// Replaces any earlier adapter and binds it to the new searchResults instance.
		adapter = PenaListAdapter(searchResults) {
			val intent = Intent()
			intent.putExtra("extra_pena", it)
			setResult(Activity.RESULT_OK, intent)
			finish()
		}
		val manager = LinearLayoutManager(this)
		manager.orientation = RecyclerView.VERTICAL
		binding.recyclerView.layoutManager = manager
		binding.recyclerView.adapter = adapter
	}
}
