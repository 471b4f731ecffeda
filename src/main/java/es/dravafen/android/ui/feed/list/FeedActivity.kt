package es.dravafen.android.ui.feed.list

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentTransaction

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals

/**
 * The feed main screen.
 */
class FeedActivity : VCFBaseViewActivity() {
	private fun addFragment() {
		val fragmentManager = supportFragmentManager
		val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
		fragmentTransaction.c(
			R.id.container,
			FeedListFragment.newInstance(false),
			FeedListFragment.TAG
		)
		fragmentTransaction.k()
	}

	/**
	 * Called when returning from an activity with a shared-element transition; it is forwarded
	 * only to a feed list fragment that is present and visible.
	 */
	override fun onActivityReenter(resultCode: Int, data: Intent?) {
		val fragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)
		// A missing or hidden fragment, or one of another type, is ignored.
		if (fragment == null || !fragment.isVisible) return
		(fragment as? FeedListFragment)?.onActivityReenter()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_feed)
		addFragment()
		GAInstance(this).sendAnalyticsEvent(
			"PreviewFeed",
			Globals.Companion.AnalyticsCategory.FEED.category
		)
	}
}
