/*
 * Collects a subscription card number and PIN, hands them to AddAbonadoCardPresenter, and reacts
 * to the presenter's callbacks. Those callbacks either switch a view flipper between content,
 * loading, no-network, generic-error and empty pages, or open error dialogs. The activity is the
 * text watcher for both fields, so the add button is enabled only while both hold text. A
 * successful add ends the activity with RESULT_OK, and steps along the way send analytics events
 * through ValenciaApplication when an instance is available.
 */
package es.dravafen.android.feed.abonado

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.feed.R
import es.dravafen.android.util.tools.ExtensionUtils
import kotlinx.android.synthetic.main.activity_add_abonado_card.*

@Suppress("ComplexCondition")
class AddAbonadoCardActivity : VCFBaseViewActivity(), AddAbonadoCardContract.View, Toolbar.OnMenuItemClickListener, TextWatcher {

    // Built on first use with this activity as both context and view, so the presenter calls back
    // into the show methods below.
    private val abonadoPresenter: AddAbonadoCardPresenter by lazy {
        AddAbonadoCardPresenter(this, this)
    }

    // Picks the analytics category of the opening event; it is set from the launching intent in
    // readBundle and stays false otherwise.
    private var fromFreeSeat = false

    companion object {

        private val TAG = AddAbonadoCardActivity::class.java.canonicalName

        /**
         * Child indexes inside flipper; they must match the order of the flipper's children in the
         * layout, or each show method displays the wrong page.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Boolean intent extra that marks the screen as opened from the free-seat flow.
         */
        const val EXTRA_FROM_FREE_SEAT = "extra.from.free.seat"

    }

    // Logs the help event, then shows the card-info image centred in a dialog registered under
    // TAG.
    private fun openAddAbonadoInfo() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenHelpToAbonadoRegistration", Globals.Companion.AnalyticsCategory.PROFILE.category)
        VCFCardInfoDialogFragment.newInstance()
                .setBackgroundImage(R.drawable.abonado_card_info)
                .centerImage().show(supportFragmentManager, TAG)
    }

    private fun prepareToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        toolbar.inflateMenu(R.menu.menu_abonado_card)
        toolbar.setOnMenuItemClickListener(this)
        toolbarTitle.text = getString(R.string.add_abonado_card_title)
    }

    private fun setupUI() {
        abonadoCardNumber.addTextChangeListener(this)

        abonadoCardPin.addTextChangeListener(this)

        // Sends the raw field text; empty fields are already ruled out by the button state, and
        // any other rejection comes back as a server error code handled by the presenter.
        addAbonadoCardButton.setOnClickListener {
            abonadoPresenter.addCard(abonadoCardNumber.text.toString(), abonadoCardPin.text.toString())
        }
    }

    override fun onCardSuccessfullyAdded() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AbonadoRegistrationSucess", Globals.Companion.AnalyticsCategory.PROFILE.category)
        // Setting RESULT_OK before finish tells the launching screen that a card was added.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_abonado_card)
        // The event goes under the free-seat category when fromFreeSeat is true, otherwise under
        // profile.
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AddAbonadoCard", if (fromFreeSeat) Globals.Companion.AnalyticsCategory.FREE_SEAT.category else Globals.Companion.AnalyticsCategory.PROFILE.category)
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Profile - Card - Add", null)
        setupUI()
        prepareToolbar()
    }

    override fun onDestroy() {
        abonadoCardNumber.removeTextChangeListener(this)
        abonadoCardPin.removeTextChangeListener(this)
        super.onDestroy()
    }

    // Only the info item is handled; any other item, or a null item, is still reported as
    // consumed.
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {

            R.id.abonado_card_info -> openAddAbonadoInfo()
        }
        return true
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputed on every edit of either field; for example, number "123" with an empty PIN
        // keeps the button disabled, and typing one PIN digit enables it.
        addAbonadoCardButton.isEnabled = !TextUtils.isEmpty(abonadoCardPin.text.toString()) &&
                !TextUtils.isEmpty(abonadoCardNumber.text.toString())
    }

    override fun readBundle() {
        // Without extras, fromFreeSeat keeps its default of false.
        if (intent?.extras == null) {
            return
        }
        fromFreeSeat = intent.getBooleanExtra(EXTRA_FROM_FREE_SEAT, false)
    }

    override fun sendAnalyticsErrorEvent(errorMessage: String) {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AbonadoRegistrationError", Globals.Companion.AnalyticsCategory.PROFILE.category, errorMessage)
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

    // Dialog errors leave the flipper page unchanged; the presenter switches back to content
    // itself.
    override fun showFailureMessage() {
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.error_message_generic_message), getString(R.string.ok))
        }
    }

    // The message argument goes unused; only the generic-error page is selected.
    override fun showGenericErrorView(errorMessage: String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showInvalidFieldsMessage() {
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.add_abonado_card_error_message), getString(R.string.ok))
        }
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showSeatNotFoundMessage() {
        with(ExtensionUtils) {
            supportFragmentManager.showErrorDialog(getString(R.string.error_message_generic_title), getString(R.string.add_abonado_card_seat_not_found_error_message), getString(R.string.ok))
        }
    }

    override fun getPresenter() = abonadoPresenter

    override fun afterTextChanged(s: Editable?) {
        // Empty
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Empty
    }

}
