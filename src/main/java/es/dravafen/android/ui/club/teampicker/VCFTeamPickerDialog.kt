/*
 * Shows a bottom-anchored dialog that loads the available teams and lets the user pick one.
 * `newInstance` stores the selected id in the arguments. `onViewCreated` then registers on the
 * EventBus, reads that id, shows the loading state and asks the DAO for teams. The
 * `AvailableTeamsEvent` reply is handled on the main thread and switches the flipper to the list,
 * empty, no-network or generic-error state. A tap calls the callback given to `setOnTeamClicked`
 * and then dismisses, and `onDismiss` unregisters from the bus and cancels the DAO's requests.
 */
package es.dravafen.android.ui.club.teampicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.content.DialogInterface

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.R
import es.dravafen.android.data.dao.RestSportsDAO
import es.dravafen.android.data.dao.SportsDAO
import es.dravafen.android.data.events.AvailableTeamsEvent
import es.dravafen.android.data.model.TeamPickerModel
import es.dravafen.android.databinding.DialogFragmentTeamPickerBinding
import es.dravafen.android.utils.showChildAtIndex

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VCFTeamPickerDialog : DialogFragment() {

    companion object {

        private val TAG = VCFTeamPickerDialog::class.java.canonicalName

        private const val BUNDLE_EXTRA_SELECTED_TEAM = "bundle.extra.selected.team"

        /**
         * These are the child positions passed, together with `binding.flipper`, to
         * `showChildAtIndex`, one for each screen state.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * The id is kept in the fragment arguments, which survive recreation. The click callback
         * lives only in a field, so after recreation it is back to the no-op default.
         */
        fun newInstance(selectedTeamId: String): VCFTeamPickerDialog {
            val args = Bundle()
            val fragment = VCFTeamPickerDialog()
            args.putString(BUNDLE_EXTRA_SELECTED_TEAM, selectedTeamId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Lazy because `requireContext()` only works once the fragment is attached. It is first used
     * in `onViewCreated` or `onDismiss`.
     */
    private val sportsDAO: RestSportsDAO by lazy { SportsDAO.getInstance(requireContext()) }

    private lateinit var binding: DialogFragmentTeamPickerBinding

    /**
     * With this no-op default, a tap made before `setOnTeamClicked` only dismisses the dialog.
     */
    private var onTeamClicked: (TeamPickerModel) -> Unit = {}
    private var selectedTeamId = ""

    private fun onTeamsReceived(teams: List<TeamPickerModel>) {
        // The callback runs before the dismiss. `dismissAllowingStateLoss` lets the dismiss go
        // through even if the fragment state has already been saved.
        val onTeamSelectedClickListener: (TeamPickerModel) -> Unit = { model ->
            onTeamClicked(model)
            dismissAllowingStateLoss()
        }

        val adapter = TeamPickerAdapter(teams, selectedTeamId, onTeamSelectedClickListener)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.teamsList.layoutManager = layoutManager
        binding.teamsList.adapter = adapter
    }

    /**
     * When there are no arguments or no key, `selectedTeamId` keeps its default. `orEmpty` gives
     * that same default if the stored value is null.
     */
    private fun readBundle() {
        val bundle = arguments

        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_EXTRA_SELECTED_TEAM)) {
                selectedTeamId = bundle.getString(BUNDLE_EXTRA_SELECTED_TEAM).orEmpty()
            }
        }
    }

    private fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    private fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    private fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    private fun showGenericErrorView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    private fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // `requestFeature` must run before the window gets its content, so it comes ahead of
        // inflation.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        binding = DialogFragmentTeamPickerBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This undoes the registration from `onViewCreated`. Cancelling afterwards stops DAO
        // requests that are still pending for this dialog.
        EventBus.getDefault().unregister(this)

        sportsDAO.cancelRequests()

        super.onDismiss(dialog)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AvailableTeamsEvent) {
        // The first matching branch wins. A success with teams shows the list, and a success with
        // null or no teams shows the empty view. A network failure shows the no-network view, and
        // any other non-unauthorized failure shows the generic error. An unauthorized failure
        // changes nothing, so the loading view stays.
        when {
            event.isSuccess -> {
                val teams = event.teams ?: emptyList()
                if (teams.isNotEmpty()) {
                    onTeamsReceived(teams)
                    showContent()
                } else {
                    showEmptyView()
                }
            }
            event.error.isNetworkError -> showConnectionError()
            !event.isUnauthorizedError() -> showGenericErrorView()
        }
    }

    override fun onStart() {
        super.onStart()

        // The window exists by `onStart`. It is set to full width and content height, pinned to
        // the bottom, and given the picker's own animation. The transparent background lets the
        // layout draw its own backdrop.
        val params = dialog?.window?.attributes

        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        params?.windowAnimations = R.style.TeamPickerDialog_DialogAnimation

        dialog?.window?.attributes = params
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering before the request means a quick reply can't arrive before the dialog
        // listens.
        EventBus.getDefault().register(this)

        readBundle()
        showLoading()

        sportsDAO.getAvailableTeams()
    }

    /**
     * Returns `this` so calls can chain, as in `newInstance(id).setOnTeamClicked { ...
     * }.show(fm)`.
     */
    fun setOnTeamClicked(onTeamClicked: (TeamPickerModel) -> Unit): VCFTeamPickerDialog {
        this.onTeamClicked = onTeamClicked
        return this
    }

    // Adds the dialog through its own fragment transaction.
    override fun show(manager: FragmentManager, tag: String?) {
        // `commit()` only schedules the add; the dialog appears once the manager runs the
        // transaction.
        manager.beginTransaction()
                .add(this, tag)
                .commit()
    }

    /**
     * Uses the class's canonical name as the fragment tag.
     */
    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TAG)
    }
}
