/*
 * Presents a bottom-anchored dialog that loads the available teams and lets the user pick one.
 * When its view is created, it subscribes to the event bus, reads the preselected id from its
 * arguments, switches the flipper to loading and asks the DAO for teams. The resulting event
 * decides which flipper child is shown. A tap forwards the team to the caller's listener and
 * closes the dialog, and dismissal unsubscribes and cancels pending requests.
 */
package es.dravafen.android.club.ui.teampicker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ViewFlipper

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import es.dravafen.android.club.R
import es.dravafen.android.club.dao.RestSportsDAO
import es.dravafen.android.club.dao.SportsDAO
import es.dravafen.android.club.dao.events.AvailableTeamsEvent
import es.dravafen.android.club.dao.model.TeamPickerModel

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VCFTeamPickerDialog: DialogFragment() {
    companion object {
        val TAG = VCFTeamPickerDialog::class.java.canonicalName

        /**
         * These are child indices into the layout's ViewFlipper, and they must match the order of
         * its children because displayedChild selects by position.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        private const val BUNDLE_EXTRA_SELECTED_TEAM = "bundle.extra.selected.team"

        /**
         * The selected id travels in the fragment arguments, which readBundle reads back once the
         * view exists.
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
     * The DAO is created on first use, which happens in onViewCreated; the context!! would throw
     * if it were first touched while the fragment is detached.
     */
    private val sportsDAO: RestSportsDAO by lazy {
        SportsDAO.getInstance(context!!)
    }

    /**
     * This defaults to a no-op, so a tap before setOnTeamClicked is called just dismisses the
     * dialog.
     */
    private var onTeamClicked: (team: TeamPickerModel) -> Unit = {}
    private var selectedTeamId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_fragment_team_picker, container, false)
    }

    /**
     * The dialog unregisters from the bus first so that no event reaches it after dismissal, and
     * it also cancels any request still in flight.
     */
    override fun onDismiss(dialog: DialogInterface) {
        EventBus.getDefault().unregister(this)
        sportsDAO.cancelRequests()

        super.onDismiss(dialog)
    }

    private fun onTeamsReceived(teams: List<TeamPickerModel>) {
        // A row tap first notifies the caller and then dismisses, allowing state loss so the
        // dialog still closes after the host has saved its state.
        val adapter = TeamPickerAdapter(teams, selectedTeamId) {
            onTeamClicked.invoke(it)
            dismissAllowingStateLoss()
        }

        LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
            requireView().findViewById<RecyclerView>(R.id.teamsList).layoutManager = this
        }
        requireView().findViewById<RecyclerView>(R.id.teamsList).adapter = adapter
    }

    private fun readBundle() {
        val extras = arguments
        if (extras != null && extras.containsKey(BUNDLE_EXTRA_SELECTED_TEAM)) {
            selectedTeamId = extras.getString(BUNDLE_EXTRA_SELECTED_TEAM) ?: ""
        }
    }

    /**
     * The event is delivered on the main thread because it touches views. A success with a null or
     * empty list shows the empty view, a network failure shows the no-network view, and any other
     * non-unauthorized failure shows the generic error. An unauthorized error leaves the flipper
     * as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AvailableTeamsEvent) {
        if (event.isSuccess) {
            val teams = event.teams ?: ArrayList()
            if (!teams.isEmpty()) {
                onTeamsReceived(teams)
                showContent()
            } else {
                showEmptyView()
            }
        } else if (event.isNetworkError) {
            showConnectionError()
        } else if (!event.isUnauthorizedError) {
            showGenericErrorView()
        }
    }

    /**
     * Window attributes are applied here, once the dialog window exists, making it full width,
     * content height and docked at the bottom with its own animation and a transparent background.
     */
    override fun onStart() {
        super.onStart()
        val layoutParams = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
            windowAnimations = R.style.TeamPickerDialog_DialogAnimation
        }
        dialog?.window?.attributes = layoutParams
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering before the request is sent keeps the response event from being missed, and
        // showLoading needs the view, which exists at this point.
        EventBus.getDefault().register(this)
        readBundle()
        showLoading()
        sportsDAO.getAvailableTeams()
    }

    /**
     * It returns this dialog so calls can be chained, for example newInstance(id).setOnTeamClicked
     * { }.show(manager, TAG).
     */
    fun setOnTeamClicked(listener: (team: TeamPickerModel) -> Unit) = apply {
        this.onTeamClicked = listener
    }

    private fun showConnectionError() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    private fun showContent() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    private fun showEmptyView() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    private fun showGenericErrorView() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    private fun showLoading() {
        requireView().findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }

    /**
     * Committing with state loss allowed means that showing the dialog after the host has saved
     * its state does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }
}
