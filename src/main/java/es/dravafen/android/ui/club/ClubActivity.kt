/*
 * Shows the club screen by placing one ClubFragment, with the competitions shortcut off, into the
 * container view.
 */
package es.dravafen.android.ui.club

import android.os.Bundle
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivityClubBinding

class ClubActivity : VCFBaseViewActivity() {

    private lateinit var binding: ActivityClubBinding

    private fun addFragment() {
        supportFragmentManager.beginTransaction().run {
            add(R.id.container, ClubFragment.newInstance(false), ClubFragment.getTAG())
            commit()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityClubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on first creation; after a restore the fragment manager brings back the saved
        // fragment, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            addFragment()
        }
    }

}
