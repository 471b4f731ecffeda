/*
 * Lists the markers of the "OnDemand" collection and opens a chosen one in ARLocationActivity.
 * onCreate configures SurfaceSDK, prepares the list and starts loadMarkers. Tapping a row runs
 * getMarker, which fetches the full marker and hands it to openMarker. openMarker fetches the
 * marker's asset info and launches the location screen with that info and the marker as JSON. A
 * ViewFlipper shows one of four states, chosen by the FLIPPER_INDEX constants. Each request shows
 * loading first, and every callback of getMarker and openMarker ends by returning to content.
 */
package es.dravafen.android.feed.ar.demand

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.elvitix.iar_core.IARCore
import ca.elvitix.iar_core.Marker
import ca.elvitix.iar_core.Zone
import ca.elvitix.surface_sdk.SurfaceSDK
import com.google.gson.Gson
import es.dravafen.android.ValenciaApplication
import es.dravafen.android.R
import es.dravafen.android.feed.ar.location.ARLocationActivity
import es.dravafen.android.utils.membership.VCFAlertDialog

class ARDemandActivity : AppCompatActivity() {

    companion object {
        /**
         * These are child positions inside R.id.viewFlipper, so reordering the layout's children
         * changes which view each state shows.
         */
        private const val FLIPPER_INDEX_CONTENT = 0
        private const val FLIPPER_INDEX_LOADING = 1
        private const val FLIPPER_INDEX_EMPTY_VIEW = 2
        private const val FLIPPER_INDEX_ERROR = 3

        fun getIntent(context: Context) = Intent(context, ARDemandActivity::class.java)
    }

    override fun attachBaseContext(base: Context) {
        // Applies the application's locale manager to the base context before anything else uses
        // it, so resources resolve in the chosen language.
        super.attachBaseContext(ValenciaApplication.localeManager.setLocale(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ar_demand)

        // Configure the SDK with the application key and the EU zone
        SurfaceSDK.instance.configure(
                "YOUR_SURFACE_SDK_KEY",
                Zone.EU
        )

        // Set the UI's
        setupUI()

        //load Markers
        loadMarkers()
    }

    private fun setupUI() {

        // List
        val demandList = findViewById<RecyclerView>(R.id.demandMarkersList)
        // The list has a layout manager but no adapter until loadMarkers succeeds with at least
        // one marker.
        demandList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Button
        val closeButton = findViewById<ImageView>(R.id.closeButton)
        closeButton.setOnClickListener { finish() }
    }

    private fun loadMarkers() {
        val collectionName = "OnDemand"

        showLoading()

        // A non-empty result builds a new adapter and shows content, and an empty result shows the
        // empty view. The failure callback ignores its code and message and only switches to the
        // error state.
        IARCore.instance.getMarkers(
                collectionName,
                { markers ->
                    if (markers.isNotEmpty()) {
                        val demandList = findViewById<RecyclerView>(R.id.demandMarkersList)
                        demandList.adapter = ARDemandMarkersListAdapter(
                                markers,
                                onMarkerClicked = {
                                    getMarker(it)
                                }
                        )
                        showContent()
                    } else {
                        showEmptyView()
                    }
                },
                { _: Int, _: String? ->
                    showError()
                }
        )
    }

    private fun getMarker(selectedMarker: Marker) {
        // A marker with a null or empty id is ignored: no loading state and no request.
        if(!selectedMarker.id.isNullOrEmpty()) {
            showLoading()
            SurfaceSDK.instance.getMarker(
                    selectedMarker.id,
                    { marker ->
                        this@ARDemandActivity.openMarker(
                                marker
                        )
                        // Content is shown right after openMarker starts its asset request, so the
                        // list is visible again while asset info is still loading.
                        showContent()
                    },
                    { errorCode, errorMessage ->
                        showErrorMessage(errorCode.toString(), errorMessage)
                        showContent()
                    }
            )
        }
    }

    private fun openMarker(selectedMarker: Marker) {
        SurfaceSDK.instance.getAssetInfo(
                this,
                selectedMarker,
                { assetInfo ->
                    val intent = ARLocationActivity.getIntent(
                            this,
                            showCommands = false,
                            showError = false
                    )
                    intent.putExtras(assetInfo.toBundle())
                    val gson = Gson()
                    val markerJson = gson.toJson(selectedMarker)
                    // The JSON stored under "Marker" is the marker returned by getMarker, not the
                    // list row item.
                    intent.putExtra("Marker", markerJson)
                    startActivity(intent)
                    showContent()
                },
                { errorMessage ->
                    showErrorMessage(null, errorMessage)
                    showContent()
                }
        )
    }

    private fun showContent() {
        val appViewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        appViewFlipper.displayedChild = FLIPPER_INDEX_CONTENT
    }

    private fun showEmptyView() {
        val appViewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        appViewFlipper.displayedChild = FLIPPER_INDEX_EMPTY_VIEW
    }

    private fun showError() {
        val appViewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        appViewFlipper.displayedChild = FLIPPER_INDEX_ERROR
    }

    private fun showLoading() {
        val appViewFlipper = findViewById<ViewFlipper>(R.id.viewFlipper)
        appViewFlipper.displayedChild = FLIPPER_INDEX_LOADING
    }

    private fun showErrorMessage(errorCode: String?, errorMessage: String?) {
        // The dialog is built with cancelable set to false, and it is shown through the activity's
        // support fragment manager.
        VCFAlertDialog.newInstance()
                .isCancelable(false)
                .setRightButton(
                        this.getString(R.string.ok),
                        true,
                        {},
                        true
                )
                .setTitle(this.getString(R.string.error_message_generic_title))
                .setMessage("${errorCode ?: ""}: ${errorMessage ?: ""}")
                .show(supportFragmentManager)

    }
}
