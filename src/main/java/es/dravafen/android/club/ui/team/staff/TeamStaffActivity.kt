/*
 * Hosts the staff list screen. onCreate inflates the layout, sets up the toolbar and a vertical
 * list, then asks the presenter for the staff of teamId. The presenter answers through the View
 * callbacks. These switch a ViewFlipper between its content, loading, no-network, error and empty
 * children, and onTeamStaffReceived attaches an adapter with sticky headers. teamId, the only
 * input, is read from the intent URI in readBundle.
 */
package es.dravafen.android.club.ui.team.staff

import android.os.Bundle
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cr.legend.base.framework.MvpPresenter
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.StaffModel
import es.dravafen.android.club.util.StickyHeaderDecoration

class TeamStaffActivity: VCFBaseViewActivity(), TeamStaffContract.View {

	companion object {
		private val TAG = TeamStaffActivity::class.java.canonicalName

		/**
		 * Child indices of the ViewFlipper in activity_team_staff. Each show method sets
		 * displayedChild to one of them, so they must follow the order of the flipper's children.
		 */
		private const val FLIPPER_POSITION_CONTENT = 0
		private const val FLIPPER_POSITION_LOADING = 1
		private const val FLIPPER_POSITION_NO_NETWORK = 2
		private const val FLIPPER_POSITION_GENERIC_ERROR = 3
		private const val FLIPPER_POSITION_EMPTY_VIEW = 4
	}

	/**
	 * Empty until readBundle assigns it; onCreate sends whatever value it holds at that moment.
	 */
	private var teamId: String = ""
	private var adapter: TeamStaffListAdapter? = null
	private var stickyHeaderDecoration: StickyHeaderDecoration? = null
	/**
	 * Built on first access from getPresenter or onCreate, with the activity serving as both
	 * context and view.
	 */
	private val teamStaffPresenter: TeamStaffPresenter by lazy {
		TeamStaffPresenter(this, this)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Staff", null)
		setContentView(R.layout.activity_team_staff)
		setupUI()
		// setContentView and setupUI must come first, because requestTeamStaff calls showLoading
		// at once and that looks up the flipper.
		teamStaffPresenter.requestTeamStaff(teamId)
		ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenStaffList", Globals.Companion.AnalyticsCategory.STAFF.category)
	}

	override fun getPresenter(): MvpPresenter<*>? {
		return teamStaffPresenter
	}

	private fun setupUI() {
		val toolbar: Toolbar = findViewById(R.id.toolbar)
		toolbar.setNavigationIcon(R.drawable.ic_back)
		toolbar.setNavigationOnClickListener { onBackPressed() }
		val toolbarTitle: TextView = findViewById(R.id.toolbarTitle)
		toolbarTitle.text = getString(R.string.team_staff_list_title)
		val linearLayoutManager = LinearLayoutManager(this)
		linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
		val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
		recyclerView.layoutManager = linearLayoutManager
	}

	override fun showLoading() {
		findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
	}

	override fun showContent() {
		findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
	}

	override fun showGenericErrorView(message: String?) {
		findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
	}

	override fun showConnectionError() {
		findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
	}

	override fun showEmptyView() {
		findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
	}

	override fun onTeamStaffReceived(staffList: List<StaffModel>) {
		// The list is copied into a mutable list, and a fresh adapter replaces any previous one.
		adapter = TeamStaffListAdapter(staffList.toMutableList())
		val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
		recyclerView.adapter = adapter
		// The decoration reads header ids and header views from this adapter, so it can only be
		// made once the adapter exists.
		stickyHeaderDecoration = adapter?.let { StickyHeaderDecoration(it) }
		stickyHeaderDecoration?.let { recyclerView.addItemDecoration(it) }
	}

	override fun readBundle() {
		// Uses the last URI path segment only when there are at least two. For example, a path of
		// /team/42 gives segments [team, 42] and teamId "42", while /42 or a missing URI falls
		// back to the fixed default.
		this.teamId = if (intent.data != null && intent.data!!.pathSegments?.size!! > 1) intent.data!!.pathSegments?.last()!! else "17"
	}

}
