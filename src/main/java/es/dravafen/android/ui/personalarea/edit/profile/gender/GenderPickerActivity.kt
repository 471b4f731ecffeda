/*
 * Shows the gender choices from a string array resource and returns the chosen one to the caller
 * as a number. onCreate inflates the binding and sets the content view, then setupUI sets up the
 * toolbar and loadContent builds the list. Tapping a row stores its 1-based index under
 * "extra_selected_gender", sets RESULT_OK and finishes. The back button leaves without setting a
 * result. Callers get the launch intent from getIntent.
 */
package es.dravafen.android.ui.personalarea.edit.profile.gender

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.databinding.ActivityGenderPickerBinding

class GenderPickerActivity: AppCompatActivity() {
	
	companion object {
		fun getIntent(context: Context) = Intent(context, GenderPickerActivity::class.java)
	}
	
	private lateinit var binding: ActivityGenderPickerBinding
	
	private fun setupUI() {
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
		toolbar.setNavigationIcon(R.drawable.ic_back)
		toolbar.setNavigationOnClickListener { onBackPressed() }
		toolbarTitle.text = getString(R.string.profile_gender_picker_header)
	}
	
	/**
	 * The base context passed up is whatever setLocale returns, so the header string and the
	 * gender array are looked up through it.
	 */
	override fun attachBaseContext(base: Context) {
		super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityGenderPickerBinding.inflate(layoutInflater)
		setContentView(binding.root)
		// Must follow setContentView, because setupUI looks up the toolbar views in the layout
		// just set.
		setupUI()
		loadContent()
	}
	
	private fun loadContent() {
		// This local hides the Activity's resources property. The array's order fixes which number
		// each entry returns.
		val resources = resources.getStringArray(R.array.gender_list).toList()
		val genderList = GenderListAdapter(resources) {
			val intent = Intent()
			intent.putExtra("extra_selected_gender", it)
			setResult(Activity.RESULT_OK, intent)
			finish()
		}
		binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
		binding.recyclerView.adapter = genderList
	}
}
