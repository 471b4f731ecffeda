/*
 * Shows a team's players in a RecyclerView and switches a flipper between content, loading,
 * network error, generic error and empty states. The team id comes from the arguments bundle
 * through readBundle, or from onTeamSelected, and loadContent passes it to the presenter's
 * requestTeam. The presenter is built with this fragment as its view, so results arrive through
 * onTeamReceived and the show methods. onTeamReceived sorts the players and installs a fresh
 * adapter and sticky header decoration; tapping a row opens an in-app deep link.
 */
package es.dravafen.android.club.ui.team

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cr.legend.base.framework.BasePresenter2

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.R
import es.dravafen.android.club.dao.model.CompetitionFilterModel
import es.dravafen.android.club.dao.model.PlayerModel
import es.dravafen.android.club.dao.model.TeamPickerModel
import es.dravafen.android.club.util.StickyHeaderDecoration
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.club.util.VCFClubInnerFragment

import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.fragment_team_list.*

/**
 * A fragment representing a list of Items.
 */
class TeamListFragment : VCFBaseViewFragment(), TeamListContract.View,
    View.OnClickListener, VCFAppBarLayoutOffsetCallback, VCFClubInnerFragment {
    // Created on first access, so the presenter takes the fragment's context at that moment rather
    // than at construction, when a fragment has no context yet.
    private val presenter: TeamListPresenter by lazy { TeamListPresenter(context,this) }
    // Stays empty until readBundle or onTeamSelected sets it, and loadContent sends whatever it
    // holds.
    private var teamId: String = ""
    // Kept so onTeamReceived can remove the previous decoration before adding a new one; without
    // this, each reload would stack another header decoration.
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    private var adapter: TeamListAdapter? = null
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null
    private var loadingView: View? = null


    private fun loadContent() {
        presenter.requestTeam(teamId)
    }

    // The flipper's child order in the layout must match the FLIPPER_POSITION constants. The
    // empty, network error and generic error views share one click listener, so tapping any of
    // them retries the load.
    private fun setupUI() {
        emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = flipper.getChildAt(FLIPPER_POSITION_LOADING)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
    }


    // setupUI has to run before loadContent, because it resolves the state views that onClick
    // compares against.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        loadContent()
    }

    // Negative offsets are ignored. For example, an inset of 24 and an offset of 100 give each
    // state view 124 px of bottom padding.
    override fun onAppBarOffsetChanged(inset: Int, offset: Int) {
        if (offset >= 0) {
            emptyView?.setPadding(0, 0, 0, offset + inset)
            genericErrorView?.setPadding(0, 0, 0, offset + inset)
            loadingView?.setPadding(0, 0, 0, offset + inset)
            networkErrorView?.setPadding(0, 0, 0, offset + inset)
        }
    }

    override fun onClick(v: View?) {
        // Views are matched by id, not by reference, so any clicked view whose id equals one of
        // the three state views triggers a reload.
        if (v?.id == networkErrorView?.id || v?.id == genericErrorView?.id || v?.id == emptyView?.id) {
            loadContent()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The screen name is set only when getInstance returns an application instance.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Sports - Team", null)
        return inflater.inflate(R.layout.fragment_team_list, container, false)
    }

    override fun onTeamReceived(items: List<PlayerModel>) {
        if (stickyHeaderDecoration != null)  {
            recyclerView.removeItemDecoration(stickyHeaderDecoration!!)
        }
        // Sorting works on a copy, so the list from the presenter is left unchanged.
        val sortedItems = items.toMutableList()
        Collections.sort(sortedItems, playerComparator)
        adapter = TeamListAdapter(sortedItems) { playerID: Int ->
            val uri = Uri.Builder()
            uri.scheme("valenciacf")
                    .authority("app")
            if (playerID != -1) {
                uri.appendPath("player.details")
                        .appendPath(teamId)
                        .appendPath(playerID.toString())
            } else {
                uri.appendPath("team.staff")
                        .appendPath(teamId)
            }
            val intent = Intent(Intent.ACTION_VIEW, uri.build())
            // Limiting the intent to this app's package means only this app's own activities can
            // resolve the link.
            intent.setPackage(context?.packageName)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            startActivity(intent)
        }
        recyclerView.adapter = adapter
        // The decoration is built from the new adapter, so its headers follow the newly sorted
        // list.
        stickyHeaderDecoration = StickyHeaderDecoration(adapter!!)
        recyclerView.addItemDecoration(stickyHeaderDecoration!!)
    }

    override fun onTeamSelected(team: TeamPickerModel) {
        // A team without an id falls back to the literal "17".
        teamId = team.id ?: "17"
        loadContent()
    }

    override fun readBundle() {
        // Bundle.getString returns the default here only when the stored value is null, because
        // the key was checked first.
        if (arguments != null && arguments!!.containsKey(BUNDLE_EXTRA_TEAM_ID)) {
            teamId = arguments!!.getString(BUNDLE_EXTRA_TEAM_ID, "17")
        }
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showContent() {
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showGenericErrorView(message: String?) {
        // The message is not shown; only the generic error child is displayed.
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun getPresenter(): BasePresenter2<*> {
        return presenter
    }

    // Orders players by position id, then by shirt number (missing numbers count as 0)
    private val playerComparator = Comparator<PlayerModel> { lhs, rhs ->
        if (lhs.position?.id != null && rhs.position?.id != null) {
            // Position ids and non-blank shirt numbers must parse as Int, or sorting throws
            // NumberFormatException; a blank shirt number sorts as 0.
            return@Comparator lhs.position!!.id!!.toInt().compareTo(rhs.position!!.id!!.toInt()).let { intComparison ->
                if (intComparison != 0) {
                    // Equal position ids fall through to the shirt number comparison below.
                    intComparison
                } else {
                    (lhs.number?.takeIf { it.isNotBlank() }?.toInt() ?: 0).compareTo(rhs.number?.takeIf { it.isNotBlank() }?.toInt() ?: 0)
                }
            }
        }
        // Reached when either position id is null, and false sorts before true. A player with an
        // id against one without gives -1, so the player with a position comes first. Two players
        // without ids compare as equal, with no shirt number tiebreak.
        return@Comparator (lhs.position?.id == null).compareTo(rhs.position?.id == null)
    }

    override fun onFilterSelected(filter: CompetitionFilterModel) {
        //not handled here
    }

    companion object {
        private val TAG = TeamListFragment::class.java.canonicalName

        /**
         * These indices address the flipper's children directly.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val BUNDLE_EXTRA_TEAM_ID = "bundle.extra.team.id"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment TeamListFragment.
         */
        fun newInstance(teamID: String): TeamListFragment {
            // The team id is stored under BUNDLE_EXTRA_TEAM_ID, the key that readBundle later
            // reads back.
            val bundle = Bundle()
            return TeamListFragment().apply {
                bundle.putString(BUNDLE_EXTRA_TEAM_ID, teamID)
                arguments = bundle
            }
        }
    }
}
