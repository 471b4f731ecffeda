/*
 * Shows a loading screen while it gets location permission, reads the device position, asks the AR
 * SDK for markers near that position and then opens ARLocationActivity. Permission comes through
 * PreferencesManager callbacks or through the system prompt answered in
 * onRequestPermissionsResult. Both paths end with LocationManager delivering a Location to
 * onLocationObtained. The activity forwards onResume and onPause to LocationManager, whose resume
 * callback feeds the same handler. Every failure shows an error dialog whose button finishes the
 * activity, and success starts ARLocationActivity and finishes this one.
 */
package es.dravafen.android.feed.ar.location

import android.Manifest
import android.location.Location
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import ca.elvitix.iar_core.Zone
import ca.elvitix.surface_sdk.SurfaceSDK
import es.dravafen.android.R
import es.dravafen.android.feed.ar.LocationManager
import es.dravafen.android.utils.PreferencesManager
import es.dravafen.android.utils.tools.ExtensionUtils
import es.dravafen.android.utils.membership.VCFAlertDialog

class ARLocationLoadingActivity : AppCompatActivity() {

    /**
     * Lazy, so each manager is built on first use, after onCreate has run, rather than while the
     * activity is still being constructed.
     */
    private val locationManager by lazy { LocationManager(this) }
    private val preferencesManager by lazy { PreferencesManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_loading)

        // Initialise the AR SDK for the EU region
        SurfaceSDK.instance.configure("YOUR_SURFACE_SDK_API_KEY", Zone.EU)

        launchARLocation()
    }

    private fun launchARLocation() {
        // Three outcomes: granted goes straight to a location request, denied shows a dialog
        // offering to ask again, and denied forever shows the permission error.
        preferencesManager.handlePermission(
            activity = this,
            permissions = PERMISSIONS_LOCATION,
            onPermissionsGranted = {
                locationManager.requestLocation(::onLocationObtained)
            },
            onPermissionsDenied = {
                VCFAlertDialog.newInstance()
                    .isCancelable(false)
                    .setLeftButton(getString(R.string.ar_permission_negative_button), false, { showLocationPermissionsError() }, true)
                    .setRightButton(getString(R.string.ar_permission_positive_button), true, {
                        // The system prompt's answer comes back through onRequestPermissionsResult
                        // under PERMISSIONS_LOCATION_REQUEST_CODE.
                        ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_LOCATION,
                            PERMISSIONS_LOCATION_REQUEST_CODE
                        )
                    }, true)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.ar_permission_location_warning))
                    .show(supportFragmentManager)
            },
            onPermissionsDeniedForever = {
                showLocationPermissionsError()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // A location delivered on resume follows the same marker lookup as one from
        // requestLocation.
        locationManager.onResume { location -> onLocationObtained(location) }
    }

    override fun onPause() {
        locationManager.onPause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are only passed to super.
        if (requestCode == PERMISSIONS_LOCATION_REQUEST_CODE) {
            if (preferencesManager.arePermissionsGranted(this, PERMISSIONS_LOCATION)) {
                locationManager.requestLocation { location -> onLocationObtained(location) }
            } else {
                showLocationPermissionsError()
            }
            // The permissions are recorded as asked after either outcome.
            preferencesManager.setPermissionsAsked(PERMISSIONS_LOCATION)
        }
    }

    private fun onLocationObtained(locationObtained: Location?) {
        // A null location falls through to the generic error dialog through the elvis operator.
        locationObtained?.let { location ->
            SurfaceSDK.instance.getLocationMarkers(
                location.latitude,
                location.longitude,
                LOCATION_MARKER_SEARCH_RADIUS_METERS,
                onLocationMarkersObtained@ { markersObtained ->
                    if (markersObtained.isNotEmpty()) {
                        // Only the first marker returned within the search radius is used, and its
                        // asset is passed on as intent extras.
                        SurfaceSDK.instance.getAssetInfo(this@ARLocationLoadingActivity, markersObtained.first()!!,
                            onAssetObtained@ { asset ->
                                val intent = ARLocationActivity.getIntent(
                                    context = this,
                                    showCommands = true,
                                    showError = false
                                )
                                // The asset's bundle is added to the intent, which was built with
                                // showCommands true and showError false.
                                intent.putExtras(asset.toBundle())
                                startActivity(intent)
                                finish()
                            },
                            onAssetObtainedError@ { _ ->
                                showErrorMessage()
                            })
                    } else {
                        // With no markers nearby, ARLocationActivity still opens, but with
                        // showError set to true.
                        startActivity(
                            ARLocationActivity.getIntent(
                                context = this,
                                showCommands = true,
                                showError = true
                            )
                        )
                        finish()
                    }
                },
                onLocationMarkersObtainedError@{_, _ ->
                    showErrorMessage()
                })
        }?: showErrorMessage()
    }

    /**
     * With no arguments it shows the generic title and message. The dialog's only button finishes
     * the activity, so no error leaves the user on the loading screen.
     */
    private fun showErrorMessage(
        @StringRes titleResId:Int = R.string.error_message_generic_title,
        @StringRes messageResId: Int = R.string.error_message_generic_message
    ) = with(ExtensionUtils) {
        supportFragmentManager.showErrorDialog(
            title = getString(titleResId),
            text = getString(messageResId),
            buttonText = getString(R.string.ok),
            onButtonClicked = { finish() }
        )
    }

    /**
     * Used both when the user declines the rationale dialog and when permission is denied for
     * good.
     */
    private fun showLocationPermissionsError() = showErrorMessage(
        titleResId = R.string.app_name,
        messageResId = R.string.ar_permission_location
    )

    companion object {
        // Radius around the current latitude and longitude passed to getLocationMarkers.
        private const val LOCATION_MARKER_SEARCH_RADIUS_METERS = 25
        private const val PERMISSIONS_LOCATION_REQUEST_CODE = 1001
        // Fine and coarse location are requested and checked together as one set.
        private val PERMISSIONS_LOCATION = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
