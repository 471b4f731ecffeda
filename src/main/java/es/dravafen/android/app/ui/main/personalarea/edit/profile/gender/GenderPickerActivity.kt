/*
 * A screen that lists gender labels from a string array and returns the tapped one to its caller
 * as an activity result. onCreate sets the layout before setupUI and loadContent, because both
 * look up views by id. A tap puts the one-based index from GenderListAdapter into the result
 * intent under "extra_selected_gender" with RESULT_OK, then finishes. The back arrow goes through
 * onBackPressed, and that path sets no result here.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.profile.gender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.BaseValenciaApplication
import es.dravafen.android.app.R

class GenderPickerActivity : AppCompatActivity() {

    private fun loadContent() {
        // The array order defines the returned numbers: the second entry is reported as 2.
        val genders = this.resources.getStringArray(R.array.gender_list).toList()
        val adapter = GenderListAdapter(genders, {
            val resultIntent = Intent()
            // The extra is an Int, the adapter's one-based position.
            resultIntent.putExtra("extra_selected_gender", it)
            setResult(RESULT_OK, resultIntent)
            finish()
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun setupUI() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.profile_gender_picker_header)
    }

    /**
     * The activity uses the context returned by the locale manager's setLocale as its base, so
     * resources such as the gender labels and title are read through it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(BaseValenciaApplication.localeManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender_picker)
        setupUI()
        loadContent()
    }

    companion object {
        /**
         * The intent carries no extras, because the picker reads its labels from resources.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, GenderPickerActivity::class.java)
        }
    }
}
