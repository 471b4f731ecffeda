package es.dravafen.android.app.ui.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper

import cr.legend.base.framework.Presenter

import es.dravafen.android.app.R
import es.dravafen.android.app.ui.main.MainActivity
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.dao.events.MaintenanceModeEvent

import org.greenrobot.eventbus.EventBus

/**
 * Screen shown when the API is in maintenance mode
 */
class MaintenanceActivity : VCFBaseViewActivity(), MaintenanceContract.View, View.OnClickListener {

    companion object {
        /**
         * Activity TAG
         */
        const val TAG = "MaintenanceActivity"

        /**
         * Intent extra key for the maintenance title message
         */
        private const val EXTRA_MAINTENANCE_TITLE = "extra_maintenance_title"

        /**
         * Intent extra key for the maintenance message to show
         */
        private const val EXTRA_MAINTENANCE_MESSAGE = "extra_maintenance_message"

        /**
         * Flipper position of the maintenance view
         */
        private const val FLIPPER_POSITION_CONTENT = 0

        /**
         * Flipper position of the loading view
         */
        private const val FLIPPER_POSITION_LOADING = 1

        /**
         * Flipper position of the no network view
         */
        private const val FLIPPER_POSITION_NO_NETWORK = 2

        /**
         * Flipper position of the generic error view
         */
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3

        /**
         * Flipper position of the empty view
         */
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /** Static intent builder for this activity
         * @param context Context that can launch the activity
         * @param title Title of the message to show
         * @param message Message to show
         * @return The built intent
         */
        fun getIntent(context: Context, title: String, message: String): Intent {
            val intent = Intent(context, MaintenanceActivity::class.java)
            intent.putExtra(EXTRA_MAINTENANCE_TITLE, title)
            intent.putExtra(EXTRA_MAINTENANCE_MESSAGE, message)
            return intent
        }
    }

    /**
     * Presenter for this view
     */
    private val presenter: MaintenancePresenter by lazy { MaintenancePresenter(this, this) }

    /**
     * View for when maintenance mode is on
     */
    private var maintenanceContentView: View? = null

    /**
     * NoNetwork error view
     */
    private var noNetworkView: View? = null

    /**
     * GenericError error view
     */
    private var genericErrorView: View? = null

    /**
     * EmptyView
     */
    private var emptyView: View? = null

    /**
     * Value of the maintenance title to show
     */
    private var maintenanceTitleStr: String = ""

    /**
     * Value of the maintenance message to show
     */
    private var maintenanceMessageStr: String = ""

    /**
     * Configures the UI
     */
    private fun setupUI() {
        // These indices must follow the order of the flipper's children in activity_maintenance.
        // The loading child (1) gets no click listener, so taps are ignored while a check runs.
        maintenanceContentView = findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_CONTENT)
        noNetworkView = findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyView = findViewById<ViewFlipper>(R.id.flipper).getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        maintenanceContentView?.setOnClickListener(this)
        noNetworkView?.setOnClickListener(this)
        genericErrorView?.setOnClickListener(this)
        emptyView?.setOnClickListener(this)

        updateLabels()
    }

    /**
     * Updates labels with the maintenance message and title to show
     */
    private fun updateLabels() {
        // A blank or missing title falls back to the default string resource. The same applies to
        // the message below.
        findViewById<TextView>(R.id.maintenanceTitle).text = if (maintenanceTitleStr.isBlank()) {
            getString(R.string.maintenance_screen_title)
        } else {
            maintenanceTitleStr
        }

        findViewById<TextView>(R.id.maintenanceMessage).text = if (maintenanceMessageStr.isBlank()) {
            getString(R.string.maintenance_screen_message)
        } else {
            maintenanceMessageStr
        }
    }

    //region Abstracts
    override fun getPresenter(): Presenter<*> {
        return presenter
    }

    /**
     * There is nothing to set up. The presenter is created lazily on first access.
     */
    override fun setupPresenter() {
    }
    //endregion

    //region Overrides
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)
        setupUI()
    }

    override fun onClick(view: View?) {
        view ?: return
        val listOfClickableViews = listOf(maintenanceContentView, noNetworkView, genericErrorView, emptyView)
        // Matches by view id, so each of these children needs its own id. A tap on any of them
        // retries the status check.
        if (listOfClickableViews.any { view.id == it?.id }) {
            presenter.checkIfTheAppIsStillInMaintenanceMode()
        }
    }

    override fun readBundle() {
        // Missing extras become "", which updateLabels replaces with the default texts.
        maintenanceTitleStr = intent.extras?.getString(EXTRA_MAINTENANCE_TITLE) ?: ""
        maintenanceMessageStr = intent.extras?.getString(EXTRA_MAINTENANCE_MESSAGE) ?: ""
    }
    //endregion

    //region Maintenance Contract
    override fun onMaintenanceModeOff() {
        // Remove the sticky maintenance event
        EventBus.getDefault().run {
            // Sticky events are delivered to every later subscriber, so the old maintenance event
            // is dropped before leaving this screen.
            removeStickyEvent(getStickyEvent(MaintenanceModeEvent::class.java))
        }

        Intent(this, MainActivity::class.java).apply {
            // Clearing the task makes the main screen the root of a fresh task, so back cannot
            // return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(this)
        }
        finish()
    }
    //endregion

    //region View
    override fun showEmptyView() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_EMPTY_VIEW
    }

    /**
     * Blank values here also end up showing the default texts.
     */
    override fun updateMaintenanceMessage(title: String, message: String) {
        maintenanceTitleStr = title
        maintenanceMessageStr = message
        updateLabels()
    }

    override fun showConnectionError() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_NO_NETWORK
    }

    override fun showGenericErrorView(message: String?) {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_GENERIC_ERROR
    }

    override fun showContent() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_CONTENT
    }

    override fun showLoading() {
        findViewById<ViewFlipper>(R.id.flipper).displayedChild = FLIPPER_POSITION_LOADING
    }
    //endregion
}
