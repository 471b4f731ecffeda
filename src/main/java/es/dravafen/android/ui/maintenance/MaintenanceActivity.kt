/*
 * Shows the maintenance screen and lets the user ask again whether maintenance has ended. A
 * flipper switches between content, loading, no-network, generic-error and empty children by fixed
 * index. Tapping any child except the loading one makes the presenter request the server status.
 * The presenter answers either with a new title and message, which replace the labels, or with
 * onMaintenanceModeOff, which clears the sticky maintenance event and restarts the app at its main
 * screen. Title and message start from the launching intent's extras and fall back to string
 * resources when blank.
 */
package es.dravafen.android.ui.maintenance

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import cr.legend.base.framework.Presenter
import es.dravafen.android.R
import es.dravafen.android.base.VCFBaseViewActivity
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.databinding.ActivityMaintenanceBinding
import es.dravafen.android.utils.showChildAtIndex
import org.greenrobot.eventbus.EventBus

class MaintenanceActivity : VCFBaseViewActivity(), MaintenanceContract.View, View.OnClickListener {
    /**
     * Built on first use, with this activity serving as both the context and the view.
     */
    private val maintenancePresenter by lazy {
        MaintenancePresenter(this, this)
    }

    private lateinit var binding: ActivityMaintenanceBinding
    private lateinit var maintenanceContentView: View
    private lateinit var noNetworkView: View
    private lateinit var genericErrorView: View
    private lateinit var emptyView: View
    /**
     * Stays empty until filled from the extras or the presenter; a blank value shows the default
     * resource text instead.
     */
    private var maintenanceTitleStr: String = ""
    private var maintenanceMessageStr: String = ""

    override fun getPresenter(): Presenter {
        return maintenancePresenter
    }

    override fun setupPresenter() {}

    private fun setupUI() {
        // These indices must match the order of the flipper's children in the layout. The loading
        // child gets no click listener, so taps during a check do nothing.
        maintenanceContentView = binding.flipper.getChildAt(FLIPPER_POSITION_CONTENT)
        noNetworkView = binding.flipper.getChildAt(FLIPPER_POSITION_NO_NETWORK)
        genericErrorView = binding.flipper.getChildAt(FLIPPER_POSITION_GENERIC_ERROR)
        emptyView = binding.flipper.getChildAt(FLIPPER_POSITION_EMPTY_VIEW)
        maintenanceContentView.setOnClickListener(this)
        noNetworkView.setOnClickListener(this)
        genericErrorView.setOnClickListener(this)
        emptyView.setOnClickListener(this)
        updateLabels()
    }

    private fun updateLabels() {
        binding.maintenanceTitle.text =
            if (maintenanceTitleStr.isBlank()) getString(R.string.maintenance_screen_title) else maintenanceTitleStr
        binding.maintenanceMessage.text =
            if (maintenanceMessageStr.isBlank()) getString(R.string.maintenance_screen_message) else maintenanceMessageStr
    }

    override fun readBundle() {
        maintenanceTitleStr = intent.extras?.getString(EXTRA_MAINTENANCE_TITLE) ?: ""
        maintenanceMessageStr = intent.extras?.getString(EXTRA_MAINTENANCE_MESSAGE) ?: ""
    }

    override fun showLoading() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_LOADING)
    }

    override fun showContent() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_CONTENT)
    }

    override fun showConnectionError() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_NO_NETWORK)
    }

    override fun showGenericErrorView(msg: String?) {
        // The message is ignored; only the generic error child is shown.
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_GENERIC_ERROR)
    }

    override fun showEmptyView() {
        showChildAtIndex(binding.flipper, FLIPPER_POSITION_EMPTY_VIEW)
    }

    override fun updateMaintenanceMessage(maintenanceTitleStr: String, maintenanceMessageStr: String) {
        this.maintenanceTitleStr = maintenanceTitleStr
        this.maintenanceMessageStr = maintenanceMessageStr
        updateLabels()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            // All four clickable children trigger the same status re-check.
            maintenanceContentView.id, noNetworkView.id, genericErrorView.id, emptyView.id -> maintenancePresenter.checkIfTheAppIsStillInMaintenanceMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupUI reads the flipper's children, so it must run only after the binding is inflated
        // and set as the content view.
        binding = ActivityMaintenanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI()
    }

    companion object {
        const val TAG = "MaintenanceActivity"

        private const val EXTRA_MAINTENANCE_TITLE = "extra_maintenance_title"
        private const val EXTRA_MAINTENANCE_MESSAGE = "extra_maintenance_message"

        private const val FLIPPER_POSITION_CONTENT = 0
        private const val FLIPPER_POSITION_LOADING = 1
        private const val FLIPPER_POSITION_NO_NETWORK = 2
        private const val FLIPPER_POSITION_GENERIC_ERROR = 3
        private const val FLIPPER_POSITION_EMPTY_VIEW = 4

        /**
         * Passes the title and message as extras, which readBundle reads back; blank values later
         * fall back to the default strings.
         */
        fun getIntent(context: Context, maintenanceTitle: String, maintenanceMessage: String): Intent {
            val intent = Intent(context, MaintenanceActivity::class.java)
            intent.putExtra(EXTRA_MAINTENANCE_TITLE, maintenanceTitle)
            intent.putExtra(EXTRA_MAINTENANCE_MESSAGE, maintenanceMessage)
            return intent
        }
    }

    override fun onMaintenanceModeOff() {
        // Removing the sticky event first stops it from being delivered again to subscribers that
        // register later.
        EventBus.getDefault().removeStickyEvent(MaintenanceModeEvent::class.java)
        // The app's main deep link opens the main screen
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("valenciacf://app/main")).setPackage(packageName)
        // NEW_TASK combined with CLEAR_TASK discards the current task, so pressing back does not
        // return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
