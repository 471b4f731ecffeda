/*
 * Shows the staff of one team as a list. onCreate inflates the binding, sets up the toolbar and a
 * vertical list, then asks the presenter for the staff of teamId. After that the presenter drives
 * the screen. It picks which flipper child is visible (loading, content, empty, no network or
 * generic error). It also hands over the list through onTeamStaffReceived, which builds the
 * adapter and a sticky header decoration on top of it. The screen name and an open event are
 * reported through the application instance.
 */
package es.dravafen.android.ui.club.team.staff

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.model.StaffModel
import es.dravafen.android.databinding.ActivityTeamStaffBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.showChildAtIndex

class TeamStaffActivity
  :   VCFBaseViewActivity(),
      TeamStaffContract.View {

  // The presenter is created on first use, and the activity is passed as both its context and its
  // view.
  private val presenter by lazy { TeamStaffPresenter(this, this) }
  private lateinit var binding: ActivityTeamStaffBinding

  private var stickyHeaderDecoration: StickyHeaderDecoration? = null
  private var adapter: TeamStaffListAdapter? = null
  // Stays empty until readBundle replaces it.
  private var teamId: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    ValenciaApplication.getInstance(this)?.setScreenName(this, "Sports - Staff", null)

    binding = ActivityTeamStaffBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setupUI()

    presenter.requestTeamStaff(teamId)

    ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenStaffList", Globals.Companion.AnalyticsCategory.STAFF.category)
  }

  override fun onTeamStaffReceived(staffList: List<StaffModel>) {
    adapter = TeamStaffListAdapter(staffList.toMutableList())
    binding.recyclerView.adapter = adapter
    // The decoration is built from the same adapter, so it reads header ids and binds headers from
    // the list just set.
    stickyHeaderDecoration = StickyHeaderDecoration(adapter!!)
    binding.recyclerView.addItemDecoration(stickyHeaderDecoration!!)
  }

  override fun getPresenter(): Presenter {
    return presenter
  }

  // A link with path "/team/42" gives "42", while "/42" has only one segment and falls back to
  // "17".
  override fun readBundle() {
    // The team id is the last path segment of the opening link; team "17" is used otherwise
    teamId = if (intent.data != null && intent.data!!.pathSegments.size > 1) intent.data!!.pathSegments.last() else "17"
  }

  override fun showConnectionError() {
    showChildAtIndex(this.binding.flipper, FLIPPER_POSITION_NO_NETWORK)
  }

  override fun showContent() {
    showChildAtIndex(this.binding.flipper, FLIPPER_POSITION_CONTENT)
  }

  override fun showEmptyView() {
    showChildAtIndex(this.binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
  }

  // The message is not used here; only the flipper child changes.
  override fun showGenericErrorView(message: String?) {
    showChildAtIndex(this.binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
  }

  override fun showLoading() {
    showChildAtIndex(this.binding.flipper, FLIPPER_POSITION_LOADING)

  }

  private fun setupUI() {
    this.binding.toolbar.setNavigationIcon(R.drawable.ic_back)
    this.binding.toolbar.setNavigationOnClickListener { onBackPressed() }
    this.binding.toolbarTitle.text = getString(R.string.team_staff_list_title)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.orientation = LinearLayoutManager.VERTICAL
    this.binding.recyclerView.layoutManager = layoutManager
  }

  companion object {

    /**
     * These are indices into the flipper's children, so they must match the child order in the
     * activity's layout.
     */
    private val FLIPPER_POSITION_CONTENT = 0
    private val FLIPPER_POSITION_LOADING = 1
    private val FLIPPER_POSITION_NO_NETWORK = 2
    private val FLIPPER_POSITION_GENERIC_ERROR = 3
    private val FLIPPER_POSITION_EMPTY_VIEW = 4

    private val TAG = TeamStaffActivity::class.java
        .canonicalName
  }
}
