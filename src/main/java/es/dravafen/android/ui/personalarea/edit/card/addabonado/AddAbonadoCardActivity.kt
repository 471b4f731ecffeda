/*
 * Screen where the user enters a card number and PIN to add a subscriber card. The two text fields
 * enable the add button only when both are non-blank. Pressing the button passes the values to a
 * lazily built presenter. The presenter reports back through the view methods, which switch a view
 * flipper between states, show error dialogs or send analytics. On success the activity returns
 * RESULT_OK and closes.
 */
package es.dravafen.android.ui.personalarea.edit.card.addabonado

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import cr.legend.base.framework.Presenter

import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivityAddAbonadoCardBinding
import es.dravafen.android.ui.feed.abonado.VCFCardInfoDialogFragment
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils

class AddAbonadoCardActivity : VCFBaseViewActivity(),
        AddAbonadoCardContract.View,
        Toolbar.OnMenuItemClickListener,
        TextWatcher {

    private lateinit var binding: ActivityAddAbonadoCardBinding

    /**
     * Built on first access with this activity as both the view and the context; getPresenter
     * hands the same instance to the base class.
     */
    private val addAbonadoCardPresenter: AddAbonadoCardPresenter by lazy {
        AddAbonadoCardPresenter(view = this,
            ctx = this)
    }

    /**
     * Set by readBundle from EXTRA_FROM_FREE_SEAT and false by default; it selects the analytics
     * category.
     */
    private var fromFreeSeat: Boolean = false


    /**
     * [VCFBaseViewActivity] METHODS OVERRIDDEN
     */

    override fun getPresenter(): Presenter {
        return addAbonadoCardPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAddAbonadoCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The category is FREE_SEAT when fromFreeSeat is true and PROFILE otherwise.
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                category = if (fromFreeSeat) Globals.Companion.AnalyticsCategory.FREE_SEAT.category else Globals.Companion.AnalyticsCategory.PROFILE.category,
                action = "AddAbonadoCard"
        )

        ValenciaApplication.getInstance(this)
            ?.setScreenName(activity = this,
                screenName = "Profile - Card - Add",
                customScreenClass = null)

        setupUI()
        prepareToolbar()
    }

    override fun onDestroy() {
        // Detaches the activity as a text watcher from both fields before the base teardown,
        // matching the listeners added in setupUI.
        binding.abonadoCardNumber.removeTextChangeListener(this)
        binding.abonadoCardPin.removeTextChangeListener(this)
        super.onDestroy()
    }

    override fun readBundle() {
        // The extra is read only when the intent has extras; a missing key leaves fromFreeSeat
        // false.
        intent?.extras?.also {
            fromFreeSeat = intent.getBooleanExtra(EXTRA_FROM_FREE_SEAT, false)
        }
    }


    /**
     * AddAbonadoCardContract.View METHODS OVERRIDDEN
     */

    override fun showLoading() {
        // Each show method selects a flipper child by a fixed index: content 0, loading 1, no
        // network 2, generic error 3, empty view 4. These must match the child order in the
        // layout.
        showChildAtIndex(binding.flipper, 
                FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, 
                FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, 
                FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, 
                FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showGenericErrorView(message: String?) {
        showChildAtIndex(binding.flipper, 
                FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun onCardSuccessfullyAdded() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                category = Globals.Companion.AnalyticsCategory.PROFILE.category,
                action = "AbonadoRegistrationSucess"
        )
        // RESULT_OK tells the launching screen that a card was added before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun sendAnalyticsErrorEvent(errorMessage: String) {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                category = Globals.Companion.AnalyticsCategory.PROFILE.category,
                action = "AbonadoRegistrationError",
                value = errorMessage
        )
    }

    override fun showInvalidFieldsMessage() {
        // The three message methods share one pattern: a generic title, a case-specific message
        // and a single OK button in an error dialog.
        Pair(this.getString(R.string.error_message_generic_title),
                this.getString(R.string.add_abonado_card_error_message)).also {
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(
                        title = it.first,
                        message = it.second,
                        positiveButtonText = this@AddAbonadoCardActivity.getString(R.string.ok))
            }
        }
    }

    override fun showSeatNotFoundMessage() {
        Pair(this.getString(R.string.error_message_generic_title),
                this.getString(R.string.add_abonado_card_seat_not_found_error_message)).also {
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(
                        title = it.first,
                        message = it.second,
                        positiveButtonText = this@AddAbonadoCardActivity.getString(R.string.ok))
            }
        }
    }

    override fun showFailureMessage() {
        Pair(this.getString(R.string.error_message_generic_title),
                this.getString(R.string.error_message_generic_message)).also {
            with(ExtensionUtils) {
                supportFragmentManager.showErrorDialog(
                        title = it.first,
                        message = it.second,
                        positiveButtonText = this@AddAbonadoCardActivity.getString(R.string.ok))
            }
        }
    }

    /**
     * [Toolbar.OnMenuItemClickListener] METHODS OVERRIDDEN
     */

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        when(menuItem?.itemId) {
            R.id.abonado_card_info -> {
                openAddAbonadoInfo()
            }
        }
        // Returns true for every item, so any menu click is treated as handled, even when it is
        // not the info item.
        return true
    }


    /**
     * TextWatcher METHODS OVERRIDDEN
     */

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs on every edit in either field. For example, number "123" with PIN "  " is blank
        // after the check, so the button stays disabled until both hold non-whitespace text.
        binding.addAbonadoCardButton.isEnabled =
                !binding.abonadoCardPin.text.toString().isBlank() &&
                        !binding.abonadoCardNumber.text.toString().isBlank()
    }


    /**
     * PRIVATE METHODS
     */

    private fun openAddAbonadoInfo() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
                category = Globals.Companion.AnalyticsCategory.PROFILE.category,
                action = "OpenHelpToAbonadoRegistration"
        )
        // Shows the help dialog with a centred background image, tagged with this class's
        // canonical name.
        VCFCardInfoDialogFragment.newInstance()
                .setBackgroundImage(R.drawable.abonado_card_info)
                .centerImage().also {
                    it.show(supportFragmentManager, TAG)
                }
    }

    private fun prepareToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.ic_back)
        // The back arrow triggers the same path as the system back button.
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        binding.toolbar.inflateMenu(R.menu.menu_abonado_card)
        binding.toolbar.setOnMenuItemClickListener(this)
        binding.toolbarTitle.text = getString(R.string.add_abonado_card_title)
    }

    private fun setupUI() {
        binding.abonadoCardNumber.addTextChangeListener(this)
        binding.abonadoCardPin.addTextChangeListener(this)
        binding.addAbonadoCardButton.setOnClickListener {
            // Reads both fields at click time; the button can only be pressed once onTextChanged
            // has enabled it.
            addAbonadoCardPresenter.addCard(
                    number = binding.abonadoCardNumber.text.toString(),
                    pin = binding.abonadoCardPin.text.toString()
            )
        }
    }

    companion object {

        const val EXTRA_FROM_FREE_SEAT: String = "extra.from.free.seat"

        private val TAG = AddAbonadoCardActivity::class.java.canonicalName

        private const val FLIPPER_POSITION_CONTENT: Int = 0
        private const val FLIPPER_POSITION_LOADING: Int = 1
        private const val FLIPPER_POSITION_NO_NETWORK: Int = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR: Int = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW: Int = 4
    }
}
