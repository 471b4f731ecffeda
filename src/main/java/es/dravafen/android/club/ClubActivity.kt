/*
 * Shows the club screen by placing a ClubFragment, with the competitions shortcut off, into the
 * layout container.
 */
package es.dravafen.android.club

import android.os.Bundle
import es.dravafen.android.base.VCFBaseViewActivity

class ClubActivity : VCFBaseViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club)
        // Only adds the fragment on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) addFragment()
    }

    private fun addFragment() {
        supportFragmentManager.beginTransaction().apply {
            add(R.id.container, ClubFragment.newInstance(false), ClubFragment.TAG)
        }.commit()
    }
}
