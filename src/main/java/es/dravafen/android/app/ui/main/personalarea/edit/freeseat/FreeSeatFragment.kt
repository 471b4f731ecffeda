/*
 * Shows the signed-in user's matches and lets them release or recover their seat for each one, or
 * explains why no list is available. The presenter drives the screen by calling the view methods
 * here, and each call switches a five-page ViewFlipper whose page indices are the constants below.
 * A tap on a list item opens a confirmation dialog. Confirming marks the match as loading in the
 * shared MatchMarketActionManager and sends a sell or recover request through the presenter. When
 * a market action update comes back, the manager is updated and that row is rebound. setupUI must
 * run before the flipper pages are used, because it caches them for click handling and padding.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.freeseat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cr.legend.base.framework.Presenter

import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado.AddAbonadoCardActivity
import es.dravafen.android.app.ui.main.personalarea.edit.freeseat.info.FreeSeatInfoFragment
import es.dravafen.android.base.VCFBaseViewFragment
import es.dravafen.android.club.util.VCFAppBarLayoutOffsetCallback
import es.dravafen.android.dao.model.MatchMarketModel
import es.dravafen.android.dao.model.MatchModel
import es.dravafen.android.dao.model.SubscriptionModel
import es.dravafen.android.util.MatchMarketActionManager
import es.dravafen.android.util.TPI18nManager
import es.dravafen.android.util.Utils
import es.dravafen.android.util.tools.ExtensionUtils
import es.dravafen.android.util.views.VCFAlertDialog
import es.dravafen.android.util.views.VCFSnackbar

import kotlinx.android.synthetic.main.fragment_free_seat.*

class FreeSeatFragment : VCFBaseViewFragment(), FreeSeatContract.View, View.OnClickListener,
        VCFAppBarLayoutOffsetCallback {

    companion object {
        private val TAG = FreeSeatFragment::class.java.simpleName

        /**
         * These indices must follow the order of the flipper's children in the layout, since
         * setupUI fetches pages with getChildAt and switchFlipperView shows them by these same
         * numbers.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Passed to startActivityForResult when opening the add-card screen, and matched again in
         * onActivityResult.
         */
        private const val ABONADO_CARD_REQUEST_CODE = 101

        fun newInstance(): FreeSeatFragment {
            return FreeSeatFragment()
        }
    }

    // A new adapter is built on every onInfoReceived. Until the first one exists, the notify calls
    // here use ?. and so do nothing.
    internal var adapter: FreeSeatMatchesListAdapter? = null

    // These are flipper pages cached by setupUI. They serve for click-id matching in onClick and
    // for bottom padding in onAppBarOffsetChanged.
    private var emptyView: View? = null
    private var networkErrorView: View? = null
    private var genericErrorView: View? = null

    private var loadingView: View? = null

    // Created once, on first access, and returned from getPresenter for the base fragment.
    private val presenter by lazy {
        FreeSeatPresenter(context, this)
    }

    // The same list instance is kept and handed to each adapter. onInfoReceived refills it in
    // place, and it is searched by id when an item is tapped.
    private var matches: ArrayList<MatchModel> = ArrayList()

    // region LifeCycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_free_seat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ValenciaApplication.getInstance(context)?.setScreenName(activity, "Profile - Asiento Libre", null)
        setupUI()
        // The loading page stays up until the presenter reports content, an empty state or an
        // error.
        showLoading()
    }
    // endregion

    // region View Listeners
    override fun onInfoReceived(matchesList: List<MatchModel>, matchesMarketEventList: List<MatchMarketModel>) {
        matches.clear()
        matches.addAll(matchesList)
        recyclerView.u()
        // The first lambda gets the tapped market action, which may be null and is then ignored.
        // The second gets a match id and opens its details.
        adapter = FreeSeatMatchesListAdapter(matches, {
            if (it != null) {
                // If no match has the action's id, an empty MatchModel is used so the dialog can
                // still be built.
                val match = matches.find { match -> match.id == it.id } ?: MatchModel()
                showConfirmationDialog(match, it.canSellTicket(), {
                    // Negative action: refresh the item
                    adapter?.apply {
                        // On cancel, the row is rebound from its unchanged action, so any state
                        // the tap changed on screen is redrawn from the data.
                        notifyItemChanged(indexOf(it))
                    }
                }, {
                    // Positive action
                    MatchMarketActionManager.getInstance().
                            changeLoadingStateForMatch(it.id?:"", true)
                    // For example, a competition "Liga" with teams "AAA" and "BBB" gives "Liga :
                    // AAA - BBB". A null or empty competition name gives just "AAA - BBB".
                    val competition = match.competition?.topLevel?.name
                    val competitionText = if (competition != null && competition.isNotEmpty()) {
                        "$competition : "
                    } else {
                        ""
                    }
                    val matchDescription = competitionText +
                            match.homeTeam?.shortName + " - " + match.awayTeam?.shortName
                    // Selling is checked first, so recoverSeat is sent only when canSellTicket is
                    // not true.
                    if (it.canSellTicket() == true) {
                        presenter.sellTicket(it, matchDescription)
                    } else if (it.canRecoverSeat() == true) {
                        presenter.recoverSeat(it, matchDescription)
                    }
                })
            }
        }, { matchId ->
            openMatchDetails(matchId)
        })
        recyclerView.adapter = adapter

        // The !! is sound because the adapter was assigned just above. With a previous-match index
        // of 3 the value passed is 4. With NO_POSITION (-1) it is 0.
        val positionToScroll = adapter!!.getPreviousMatchIndex()
        recyclerView.j1(if (positionToScroll != RecyclerView.NO_POSITION) positionToScroll + 1 else 0)
    }

    override fun showConnectionError() {
        switchFlipperView(FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showLoading() {
        switchFlipperView(FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        switchFlipperView(FLIPPER_POSITION_CONTENT)
    }

    // For non-subscribers the bottom container with its buttons is shown, and the buttons are
    // wired again on every call.
    override fun showNotAbonadoView(model: SubscriptionModel?) {
        bottomContainer.visibility = View.VISIBLE
        freeSeatTitle.setText(R.string.free_seat_title)
        freeSeatMessage.setText(R.string.free_seat_message)
        configureButtonOptions(model)
        switchFlipperView(FLIPPER_POSITION_EMPTY_VIEW)
    }

    // This uses the same flipper page as showNotAbonadoView but with the other texts and the
    // bottom container hidden.
    override fun showEmptyView() {
        freeSeatTitle.setText(R.string.free_seat_title_abonado)
        freeSeatMessage.setText(R.string.free_seat_message_abonado)

        bottomContainer.visibility = View.GONE

        switchFlipperView(FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        switchFlipperView(FLIPPER_POSITION_GENERIC_ERROR)
    }
    // endregion

    // region Listeners
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result from the add-card screen shows the confirmation snackbar, which
        // is placed in the activity's snackbarContainer.
        if (requestCode == ABONADO_CARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val snackbarContainer = activity?.findViewById<ViewGroup>(R.id.snackbarContainer) as ViewGroup
            val snackbar = VCFSnackbar.make(snackbarContainer, -1)
            snackbar.setText(getString(R.string.abonado_card_added_message))
            snackbar.setAction(getString(R.string.abonado_card_snackbar_dismiss), { snackbar.dismiss() })
            snackbar.show()
        }
    }

    // The error dialog is shown through childFragmentManager, so it is tied to this fragment.
    override fun onInvalidMarketActionPerformed() {
        ExtensionUtils.showErrorDialog(childFragmentManager,
                getString(R.string.error_message_generic_title),
                getString(R.string.error_message_generic_message),
                getString(R.string.ok))
    }

    // The shared manager is updated before the row is rebound, and the row is located through the
    // adapter's indexOf for this action.
    override fun onMarketActionUpdated(marketAction: MatchMarketModel) {
        MatchMarketActionManager.getInstance().updateInnerAction(marketAction)
        adapter?.apply {
            notifyItemChanged(indexOf(marketAction))
        }
    }

    // Negative offsets are ignored and the last padding stays. With appBarHeight 200 and
    // verticalOffset 0, every page gets a bottom padding of 200.
    override fun onAppBarOffsetChanged(appBarHeight: Int, verticalOffset: Int) {
        if (verticalOffset >= 0) {
            val bottomPadding = appBarHeight + verticalOffset
            emptyView?.setPadding(0, 0, 0, bottomPadding)
            genericErrorView?.setPadding(0, 0, 0, bottomPadding)
            loadingView?.setPadding(0, 0, 0, bottomPadding)
            networkErrorView?.setPadding(0, 0, 0, bottomPadding)
            recyclerView?.setPadding(0, 0, 0, bottomPadding)
        }
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    // Pages are matched by view id, and a tap on any of the three registered pages retries the
    // load. The network-error page is counted under isGenericError.
    override fun onClick(view: View?) {
        val isNetworkError = view?.id == networkErrorView?.id
        val isGenericError =  isNetworkError || view?.id == genericErrorView?.id
        val isEmptyError = view?.id == emptyView?.id

        if (isGenericError || isEmptyError) {
            presenter.retryLoadingContent()
        }
    }
    // endregion

    // region Auxiliary functions
    private fun switchFlipperView(position: Int) {
        // The synthetic flipper is read as nullable, so calls that arrive when it is absent are
        // ignored. setDisplayedChild runs only when the page actually changes.
        val flipper: ViewFlipper? = this.flipper
        if (flipper != null) {
            if (flipper.getDisplayedChild() != position) {
                flipper.setDisplayedChild(position)
            }
        }
    }

    // Called from onViewCreated before showLoading, so the cached pages exist before any page
    // switch or padding update.
    private fun setupUI() {
        emptyView = flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        networkErrorView = flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        loadingView = flipper.getChildAt(FLIPPER_POSITION_LOADING)

        emptyView?.setOnClickListener(this)
        networkErrorView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)

        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        recyclerView.setLayoutManager(linearLayoutManager)
        // If the item animator is not an n, the safe cast yields null and the call is skipped.
        val animator: androidx.recyclerview.widget.n? = recyclerView.itemAnimator as? androidx.recyclerview.widget.n
        animator?.setSupportsChangeAnimations(false)
    }

    private fun configureButtonOptions(model: SubscriptionModel?) {
        primaryOption?.setOnClickListener(View.OnClickListener {
            // The help URL is resolved by the i18n manager from a default value and a resource
            // key, then opened with Utils.openUrl.
            val helpUrl = TPI18nManager.getI18nInstance(context).resolveSetting("https://support.club.example/hc/es/categories/abonos", R.string.become_abonado_url_i18n)
            Utils.openUrl(requireContext(), helpUrl)
        })
        // The secondary option is visible only when isRegularFan returns true. A null model hides
        // it.
        secondaryOption.visibility = if (model?.isRegularFan() == true) View.VISIBLE else View.GONE

        secondaryOption?.setOnClickListener(View.OnClickListener {
            openAddAbonadoCardScreen()
        })

        freeSeatInfo?.setOnClickListener(View.OnClickListener {
            openFreeSeatInfoScreen()
        })
    }

    private fun openAddAbonadoCardScreen() {
        val intent = Intent(context, AddAbonadoCardActivity::class.java)
        // A boolean extra that tells the add-card activity it was started from this screen.
        intent.putExtra("extra.from.free.seat", true)
        startActivityForResult(intent, ABONADO_CARD_REQUEST_CODE)
    }

    private fun openFreeSeatInfoScreen() {
        (activity as? MainActivity)?.addFragmentToBackStack(FreeSeatInfoFragment.newInstance(), FreeSeatInfoFragment.TAG)
    }

    private fun openMatchDetails(matchId: String?) {
        val uri = Uri.Builder().scheme("valenciacf").authority("app")
        uri.apply {
            appendPath("match.details")
            appendPath(matchId)
        }
        val intent = Intent(Intent.ACTION_VIEW, uri.build())
        intent.setPackage(context?.packageName)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        startActivity(intent)
    }

    // The dialog cannot be cancelled, so the user must press one of the two buttons. As a result,
    // either the row refresh or the sell/recover request always runs.
    private fun showConfirmationDialog(match: MatchModel, sell: Boolean, negativeAction: () -> Unit,
                                       positiveAction: () -> Unit) {
        val title = getString(R.string.app_name)
        val message = if (sell) {
            getString(R.string.free_seat_confirm_sell_action_message, match.homeTeam?.shortName, match.awayTeam?.shortName)
        } else {
            getString(R.string.free_seat_confirm_recover_action_message, match.homeTeam?.shortName, match.awayTeam?.shortName)
        }

        val positiveTitle = getString(R.string.free_seat_action_positive)
        val negativeTitle = getString(R.string.free_seat_action_negative)
        val dialog = VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setLeftButton(negativeTitle, false, { negativeAction() }, true)
                .setRightButton(positiveTitle, true, { positiveAction() }, true)
                .setTitle(title)
                .setMessage(message)

        dialog.show(childFragmentManager, VCFAlertDialog.TAG)
    }
    // endregion
}
