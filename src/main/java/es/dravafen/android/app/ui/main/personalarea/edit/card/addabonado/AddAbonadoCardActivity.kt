/*
 * Screen that collects a card number and PIN and asks the presenter to register the card for the
 * stored user. The add button stays disabled until both fields hold text, then hands both strings
 * to AddAbonadoCardPresenter.addCard. The presenter answers through the contract methods. A view
 * flipper switches between content, loading, no-network, generic-error and empty panes by child
 * index, while failures appear as dialogs over the content. On success the activity returns
 * RESULT_OK and finishes.
 */
package es.dravafen.android.app.ui.main.personalarea.edit.card.addabonado

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import cr.legend.base.framework.Presenter

import es.dravafen.android.Globals
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.app.R
import es.dravafen.android.app.util.views.VCFCardInfoDialogFragment
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.util.tools.ExtensionUtils

import kotlinx.android.synthetic.main.activity_add_abonado_card.*

class AddAbonadoCardActivity : VCFBaseViewActivity(), AddAbonadoCardContract.View, Toolbar.OnMenuItemClickListener, TextWatcher {

    // Created on first use with the activity as both context and callback view; getPresenter
    // returns this same instance.
    private val presenter by lazy { AddAbonadoCardPresenter(this, this) }
    // False unless readBundle finds EXTRA_FROM_FREE_SEAT set; only used to pick the analytics
    // category for the screen-open event.
    private var fromFreeSeat = false

    override fun sendAnalyticsErrorEvent(errorMessage: String) {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AbonadoRegistrationError", Globals.Companion.AnalyticsCategory.PROFILE.category, errorMessage)
    }

    override fun showContent() {
        // Each FLIPPER_POSITION_* constant is a child index, so these calls only work while the
        // layout keeps its children in that order.
        flipper.displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showGenericErrorView(message : String?) {
        flipper.displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showLoading() {
        flipper.displayedChild = FLIPPER_POSITION_LOADING
    }

    override fun showEmptyView() {
        flipper.displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    override fun showConnectionError() {
        flipper.displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_abonado_card)

        // FREE_SEAT is sent only if fromFreeSeat is already true here, so readBundle must have run
        // before this line; otherwise PROFILE is sent.
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AddAbonadoCard", if (fromFreeSeat) {Globals.Companion.AnalyticsCategory.FREE_SEAT.category} else {Globals.Companion.AnalyticsCategory.PROFILE.category})
        ValenciaApplication.getInstance(this)?.setScreenName(this, "Profile - Card - Add", null)

        setupUI()
        prepareToolbar()
    }

    override fun onDestroy() {
        // Unregisters the watchers that setupUI added, before the base teardown runs.
        abonadoCardNumber.removeTextChangeListener(this)
        abonadoCardPin.removeTextChangeListener(this)
        super.onDestroy()
    }

    private fun setupUI() {
        abonadoCardNumber.addTextChangeListener(this)
        abonadoCardPin.addTextChangeListener(this)
        // Both fields are read at click time, so the presenter gets their current text untrimmed.
        addAbonadoCardButton.setOnClickListener{presenter.addCard(abonadoCardNumber.text.toString(),abonadoCardPin.text.toString())}
        }


    private fun prepareToolbar() {

        toolbar!!.setNavigationIcon(R.drawable.ic_back)

        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.inflateMenu(R.menu.menu_abonado_card)
        toolbar.setOnMenuItemClickListener(this)

        toolbarTitle!!.text = getString(R.string.add_abonado_card_title)
    }

    override fun onCardSuccessfullyAdded() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("AbonadoRegistrationSucess", Globals.Companion.AnalyticsCategory.PROFILE.category)
        // RESULT_OK tells a caller that started this screen for a result that a card was added;
        // finish closes it right after.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showSeatNotFoundMessage() {
        val title = getString(R.string.error_message_generic_title)
        val message = getString(R.string.add_abonado_card_seat_not_found_error_message)
        val okILanguage = getString(R.string.ok)

        ExtensionUtils.showErrorDialog(supportFragmentManager, title, message, okILanguage)
    }

    override fun showInvalidFieldsMessage() {
        val title = getString(R.string.error_message_generic_title)
        val message = getString(R.string.add_abonado_card_error_message)
        val okILanguage = getString(R.string.ok)

        ExtensionUtils.showErrorDialog(supportFragmentManager, title, message, okILanguage)
    }

    override fun showFailureMessage() {
        val title = getString(R.string.error_message_generic_title)
        val message = getString(R.string.error_message_generic_message)
        val okILanguage = getString(R.string.ok)

        ExtensionUtils.showErrorDialog(supportFragmentManager, title, message, okILanguage)
    }

    @Suppress("UNUSED_PARAMETER")
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Don't implement this method
    }

    // Enables the add button only when both card number and PIN are filled in
    @Suppress("UNUSED_PARAMETER")
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // TextUtils.isEmpty is true only for null or zero length, so a lone space counts as
        // filled: number "123" with PIN " " enables the button.
        addAbonadoCardButton.isEnabled = !TextUtils.isEmpty(abonadoCardPin.text.toString()) &&
                !TextUtils.isEmpty(abonadoCardNumber.text.toString())
    }

    override fun afterTextChanged(editable: Editable?) {
        // Don't implement this method
    }

    override fun readBundle() {
        // With no extras the flag stays false; getBooleanExtra also falls back to false when only
        // this key is missing.
        if (intent?.extras == null){
            return
        }
        fromFreeSeat = intent.getBooleanExtra(EXTRA_FROM_FREE_SEAT, false)
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Only the info item has an action, yet true is returned for every item, marking each
        // click as handled.
        when (menuItem?.itemId) {
            R.id.abonado_card_info -> {
                openAddAbonadoInfo()
            }
        }
        return true
    }

    private fun openAddAbonadoInfo() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent("OpenHelpToAbonadoRegistration", Globals.Companion.AnalyticsCategory.PROFILE.category)
        // Logs the help-open event, then shows the info image centered in a dialog tagged with the
        // activity's canonical class name.
        VCFCardInfoDialogFragment.newInstance().setBackgroundImage(R.drawable.abonado_card_info).centerImage().show(supportFragmentManager, TAG)
    }

    companion object {
        private val TAG = AddAbonadoCardActivity::class.java.canonicalName
        const val EXTRA_FROM_FREE_SEAT = "extra.from.free.seat"
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }
}
