/*
 * Shows the feed list screen by placing a FeedListFragment in the container under its tag, and
 * passes activity re-entry on to that fragment while it is on screen; the shared tag links both
 * paths.
 */
package es.dravafen.android.feed.list

import android.content.Intent
import android.os.Bundle

import es.dravafen.android.GAInstance
import es.dravafen.android.Globals
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.feed.R

/**
 * Hosts the [FeedListFragment] and reports the feed preview to analytics.
 */
class FeedActivity : VCFBaseViewActivity() {

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        val fragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)
        if (fragment != null && fragment.isVisible) {
            (fragment as FeedListFragment).onActivityReenter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed)
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment itself and adding again would create a second copy.
        if (savedInstanceState == null) {
            addFragment()
        }
        GAInstance(this).sendAnalyticsEvent("PreviewFeed", Globals.Companion.AnalyticsCategory.FEED.category)
    }

    private fun addFragment() {
        supportFragmentManager.beginTransaction().add(R.id.container, FeedListFragment.newInstance(false), FeedListFragment.TAG).commit()
    }
}
