/*
 * Screen where the user types an abonado card number and PIN and submits them to
 * AddAbonadoCardPresenter. The activity is the presenter's view: the presenter calls showLoading,
 * showContent and the error methods, which either switch binding.flipper to one of five child
 * positions or open an error dialog. Both input fields report edits to the activity as its
 * TextWatcher, so the add button is enabled only while both hold non-blank text. On success the
 * activity returns RESULT_OK to its caller and closes; a toolbar menu item opens an image help
 * dialog.
 */
package es.dravafen.android.ui.feed.abonado

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import es.dravafen.android.R
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.databinding.ActivityAddAbonadoCardBinding
import es.dravafen.android.utils.Globals
import es.dravafen.android.utils.showChildAtIndex
import es.dravafen.android.utils.tools.ExtensionUtils.showErrorDialog
import cr.legend.base.framework.Presenter

class AddAbonadoCardActivity : VCFBaseViewActivity(), AddAbonadoCardContract.View,
    Toolbar.OnMenuItemClickListener, TextWatcher {

    companion object {
        const val EXTRA_FROM_FREE_SEAT = "extra.from.free.seat"
        private val TAG = AddAbonadoCardActivity::class.java.canonicalName
        /**
         * Child positions passed to showChildAtIndex for binding.flipper; each state method below
         * picks exactly one of them.
         */
        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4
    }

    private lateinit var binding: ActivityAddAbonadoCardBinding
    /**
     * Stays false unless readBundle finds EXTRA_FROM_FREE_SEAT set to true; it only changes the
     * analytics category sent from onCreate.
     */
    private var fromFreeSeat = false

    /**
     * Created on first use, either from getPresenter or from the add button, with this activity as
     * both its context and its view.
     */
    private val presenter by lazy {
        AddAbonadoCardPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddAbonadoCardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The category is read from fromFreeSeat as it stands now; if readBundle has not run yet,
        // the flag is still false and the PROFILE category is sent.
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
            "AddAbonadoCard",
            if (fromFreeSeat) Globals.Companion.AnalyticsCategory.FREE_SEAT.category else Globals.Companion.AnalyticsCategory.PROFILE.category
        )
        ValenciaApplication.getInstance(this)?.setScreenName(
            this,
            "Profile - Card - Add",
            null
        )
        setupUI()
        prepareToolbar()
    }

    override fun getPresenter(): Presenter = presenter

    override fun onDestroy() {
        // Detaches the activity from both fields so edits during teardown do not call
        // onTextChanged on a destroyed binding.
        binding.abonadoCardNumber.removeTextChangeListener(this)
        binding.abonadoCardPin.removeTextChangeListener(this)
        super.onDestroy()
    }

    override fun readBundle() {
        intent?.let {
            if (intent.extras != null) {
                // Checking extras first keeps the false default when the intent carries no extras
                // at all.
                fromFreeSeat = intent.getBooleanExtra(EXTRA_FROM_FREE_SEAT, false)
            }
        }
    }

    override fun onCardSuccessfullyAdded() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
            "AbonadoRegistrationSucess",
            Globals.Companion.AnalyticsCategory.PROFILE.category
        )
        // The result is set before finish so that the caller receives RESULT_OK rather than the
        // default cancelled result.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Methods for managing different states
     */
    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(errorMessage: String?) {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun showFailureMessage() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.error_message_generic_message),
            getString(R.string.ok)
        )
    }

    override fun showSeatNotFoundMessage() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.add_abonado_card_seat_not_found_error_message),
            getString(R.string.ok)
        )
    }

    override fun showInvalidFieldsMessage() {
        supportFragmentManager.showErrorDialog(
            getString(R.string.error_message_generic_title),
            getString(R.string.add_abonado_card_error_message),
            getString(R.string.ok)
        )
    }

    override fun sendAnalyticsErrorEvent(errorCode: String) {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
            "AbonadoRegistrationError",
            Globals.Companion.AnalyticsCategory.PROFILE.category,
            errorCode
        )
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.abonado_card_info -> {
                openAddAbonadoInfo()
            }
        }
        // Returns true for any item, so every menu click counts as consumed, even if its id is not
        // abonado_card_info.
        return true
    }

    /**
     * Methods for TextWatcher
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Recomputes the button state on every edit of either field. For example, number "1234" with
     * PIN "  " disables the button, and typing a digit into the PIN enables it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        with(binding) {
            addAbonadoCardButton.isEnabled =
                !abonadoCardNumber.getText().toString().isNullOrBlank()
                        && !abonadoCardPin.getText().toString().isNullOrBlank()
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Private methods
     */
    private fun openAddAbonadoInfo() {
        ValenciaApplication.getInstance(this)?.sendAnalyticsEvent(
            "OpenHelpToAbonadoRegistration",
            Globals.Companion.AnalyticsCategory.PROFILE.category
        )
        // Sends the help analytics event first, then shows a VCFCardInfoDialogFragment with the
        // card info image centred, tagged with this class's name.
        VCFCardInfoDialogFragment
            .newInstance()
            .setBackgroundImage(R.drawable.abonado_card_info)
            .centerImage()
            .apply { show(supportFragmentManager, TAG) }
    }

    private fun prepareToolbar() {
        with(binding) {
            toolbar.setNavigationIcon(R.drawable.ic_back)
            // The back arrow takes the same path as the system back button.
            toolbar.setNavigationOnClickListener { onBackPressed() }
            toolbar.inflateMenu(R.menu.menu_abonado_card)
            // The listener is set after inflateMenu, so clicks on the inflated info item reach
            // onMenuItemClick.
            toolbar.setOnMenuItemClickListener(this@AddAbonadoCardActivity)

            toolbarTitle.text = getString(R.string.add_abonado_card_title)
        }
    }

    private fun setupUI() {
        with(binding) {
            abonadoCardNumber.addTextChangeListener(this@AddAbonadoCardActivity)
            abonadoCardPin.addTextChangeListener(this@AddAbonadoCardActivity)
            // Passes the raw text of both fields to the presenter. The presenter shows loading,
            // and the outcome comes back later through the View methods.
            addAbonadoCardButton.setOnClickListener {
                presenter.addCard(
                    abonadoCardNumber.getText().toString(),
                    abonadoCardPin.getText().toString(),

                    )
            }
        }
    }
}
