/*
 * Lists one team's players on a screen that switches between content, loading, no-network,
 * generic-error and empty states. After the activity is created, setupUI caches the flipper's
 * state children and wires their retry taps, then loadContent asks the presenter for the current
 * teamId. The presenter replies through the contract methods, each of which shows one flipper
 * child by index. onTeamReceived sorts the players, replaces the adapter and the sticky header
 * decoration, and turns row taps into deep-link intents for player details or team staff.
 */
package es.dravafen.android.ui.club.team

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cr.legend.base.framework.Presenter

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.data.model.CompetitionFilterModel
import es.dravafen.android.data.model.PlayerModel
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.databinding.FragmentTeamListBinding
import es.dravafen.android.utils.StickyHeaderDecoration
import es.dravafen.android.utils.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.utils.VCFClubInnerFragment
import es.dravafen.android.utils.showChildAtIndex

import java.util.Collections

class TeamListFragment : VCFBaseViewFragment(), TeamListContract.View, View.OnClickListener,
    VCFAppBarLayoutOffsetCallback, VCFClubInnerFragment {

    /**
     * Created on first access, from loadContent or getPresenter, using the context available at
     * that moment.
     */
    private val presenter: TeamListPresenter by lazy {
        TeamListPresenter(context, this)
    }
    override fun getPresenter(): Presenter = presenter

    /**
     * Set by readBundle or onTeamSelected. When the argument key is present but has no string
     * value, it becomes "17".
     */
    private var teamId: String = ""
    private var adapter: TeamListAdapter? = null
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    private var emptyView: View? = null
    private var genericErrorView: View? = null
    private var networkErrorView: View? = null
    private var loadingView: View? = null

    private lateinit var binding: FragmentTeamListBinding

    /**
     * setupUI must run before loadContent so the state views and the layout manager exist before
     * the presenter responds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupUI()
        loadContent()
    }

    override fun onAppBarOffsetChanged(extraPadding: Int, verticalOffset: Int) {
        // Only non-negative offsets are applied. The bottom padding of every state view becomes
        // verticalOffset + extraPadding, so an offset of 40 with extra padding of 16 gives 56.
        if (verticalOffset >= 0) {
            emptyView?.setPadding(0, 0, 0, verticalOffset + extraPadding )
            genericErrorView?.setPadding(0, 0, 0, verticalOffset + extraPadding )
            loadingView?.setPadding(0, 0, 0, verticalOffset + extraPadding )
            networkErrorView?.setPadding(0, 0, 0, verticalOffset + extraPadding )
        }
    }

    override fun onClick(view: View?) {
        // A tap on the no-network, generic-error or empty view reloads the team.
        when (view?.id) {
            networkErrorView?.id,
            genericErrorView?.id,
            emptyView?.id -> {
                loadContent()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The screen name is reported before the layout is inflated.
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Sports - Team", null)
        binding = FragmentTeamListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onTeamReceived(items: List<PlayerModel>) {
        // The old decoration is removed first so repeated responses do not stack decorations.
        stickyHeaderDecoration?.let { decoration ->
            binding.recyclerView.removeItemDecoration(decoration)
        }

        // Sorting in place keeps each position's players together, which the adapter's header ids
        // and divider checks depend on. toList then gives the adapter its own copy.
        Collections.sort(items, playerComparator)
        adapter = TeamListAdapter(items.toList()) { playerId ->
            val uriBuilder = Uri.Builder()
            // Builds app/player.details/{teamId}/{playerId} for a player, or
            // app/team.staff/{teamId} for the footer's -1, under the app's own scheme.
            uriBuilder.scheme("valenciacf").authority("app")

            if (playerId != -1) {
                uriBuilder.appendPath("player.details").appendPath(teamId).appendPath(playerId.toString())
            } else {
                // team-staff screen
                uriBuilder.appendPath("team.staff").appendPath(teamId)
            }

            val i = Intent(Intent.ACTION_VIEW, uriBuilder.build())
            // Limiting the intent to this app's package keeps the deep link from resolving to
            // other apps.
            i.setPackage(context?.packageName)
            i.addCategory(Intent.CATEGORY_BROWSABLE)
            startActivity(i)
        }
        binding.recyclerView.adapter = adapter

        // The adapter was assigned just above, so the non-null assertion holds.
        stickyHeaderDecoration = StickyHeaderDecoration(adapter!!)
        stickyHeaderDecoration?.let { decoration ->
            binding.recyclerView.addItemDecoration(decoration)
        }
    }

    override fun onTeamSelected(team: TeamPickerModel) {
        // A team without an id falls back to "17" before the list reloads.
        teamId = team.id ?: "17"
        loadContent()
    }

    override fun readBundle() {
        // teamId changes only when the arguments contain the key.
        arguments?.takeIf { it.containsKey(BUNDLE_EXTRA_TEAM_ID) }?.apply {
            teamId = this.getString(BUNDLE_EXTRA_TEAM_ID, "17")
        }
    }

    override fun showConnectionError() {
        // Each state method shows exactly one flipper child, using the FLIPPER_POSITION indexes.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    private fun loadContent() {
        this.presenter.requestTeam(teamId)
    }

    private fun setupUI() {
        // The indexes must match the child order of the flipper in the layout, or the wrong views
        // get retry listeners and padding.
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = binding.flipper.getChildAt(FLIPPER_POSITION_LOADING)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.apply {
            // Tells the RecyclerView that changes to its items do not change its own size.
            setHasFixedSize(true)
            this.layoutManager = layoutManager
        }
    }

    companion object {

        private val TAG = TeamListFragment::class.java.canonicalName
        private const val BUNDLE_EXTRA_TEAM_ID = "bundle.extra.team.id"
        /**
         * Child indexes of the flipper, shared by setupUI and the show methods.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Stores teamID under the same key that readBundle reads.
         */
        fun newInstance(teamID: String) =
            TeamListFragment().apply {
                val bundle = Bundle()
                bundle.putString(BUNDLE_EXTRA_TEAM_ID, teamID)
                arguments = bundle
            }
    }

    /**
     * Orders by position id, then by shirt number as an integer, so #3 comes before #10. Players
     * without a position id come last.
     */
    private val playerComparator: Comparator<PlayerModel> = Comparator { p0, p1 ->
        return@Comparator if (p0.position?.id != null && p1.position?.id != null) {
            // Position ids are parsed as integers and compared numerically, so "2" sorts before
            // "10".
            if (p0.position!!.id!!.toInt().compareTo(p1.position!!.id!!.toInt()) != 0) {
                p0.position!!.id!!.toInt().compareTo(p1.position!!.id!!.toInt())
            } else {
                // A blank or null number counts as 0, so within a position those players sort
                // before #1.
                p0.number.orEmpty().ifBlank { "0" }.toInt().compareTo(p1.number?.ifBlank { "0" }?.toInt() ?: 0)
            }
        } else (p0.position?.id == null).compareTo(p1.position?.id == null)
    }

    /**
     * This screen ignores competition filters.
     */
    override fun onFilterSelected(filter: CompetitionFilterModel) { }
}
