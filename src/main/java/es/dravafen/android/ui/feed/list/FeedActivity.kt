/*
 * Hosts the feed list as one fragment and answers the host callbacks that the fragment calls.
 * onCreate inflates the layout, adds the list fragment only on first creation and sends a screen
 * analytics event. Login and tab requests are handed to the main screen through a VIEW intent
 * limited to this app's package.
 */
package es.dravafen.android.ui.feed.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.FragmentTransaction

import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.dao.SessionDAO
import es.dravafen.android.utils.GAInstance
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.MainActivityMethods

/**
 * The feed main screen.
 */
class FeedActivity : VCFBaseViewActivity(), MainActivityMethods {
	/**
	 * Adds rather than replaces, and tags the fragment so onActivityReenter can find it again by
	 * tag.
	 */
	private fun addFragment() {
		val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
		fragmentTransaction.add(
			R.id.container,
			FeedListFragment.newInstance(false),
			FeedListFragment.TAG
		)
		fragmentTransaction.commit()
	}

	override fun onActivityReenter(resultCode: Int, data: Intent?) {
		val fragment = supportFragmentManager.findFragmentByTag(FeedListFragment.TAG)
		// Returning activity transitions are passed on only when the list fragment exists and is
		// visible. A missing or hidden fragment ignores them.
		if (fragment == null || !fragment.isVisible) return
		(fragment as? FeedListFragment)?.onActivityReenter()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_feed)
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second list.
		if (savedInstanceState == null) addFragment()
		GAInstance(this).sendAnalyticsEvent(
			"PreviewFeed",
			Globals.Companion.AnalyticsCategory.FEED.category
		)
	}

	// The feed list asks its host for these; the login and personal-area tabs live in the main screen.
	override fun showLoadingView(show: Boolean) {}

	override fun isUserLoggedIn(): Boolean = SessionDAO.getInstance(this).isUserLoggedIn()

	override fun isWhatsAppWarningVisible(): Boolean = false

	override fun goToLoginFragment() = openMainScreen()

	override fun goToMembershipTab() = openMainScreen()

	override fun goToFreeSeatTab() = openMainScreen()

	private fun openMainScreen() {
		// setPackage keeps this VIEW intent from resolving to another app that handles the same
		// URI.
		startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/main")).setPackage(packageName))
	}
}
