package ca.elvitix.surface_sdk

import android.content.Context
import ca.elvitix.iar_core.Marker
import ca.elvitix.iar_core.Zone

/**
 * Stand-in for the AR SDK's location-marker service (the AR SDK is not in the tree): no AR server
 * here, so there are no markers near any place, a marker id is not found, and a marker's asset is
 * its id.
 */
class SurfaceSDK private constructor() {

    fun configure(apiKey: String, zone: Zone) {
    }

    fun getLocationMarkers(latitude: Double, longitude: Double, radiusMeters: Int, onSuccess: (List<Marker?>) -> Unit, onError: (Int, String?) -> Unit) {
        onSuccess(emptyList())
    }

    fun getMarker(markerId: String, onSuccess: (Marker) -> Unit, onError: (Int, String?) -> Unit) {
        onError(404, "Marker not found: $markerId")
    }

    fun getAssetInfo(context: Context, marker: Marker, onSuccess: (AssetInfo) -> Unit, onError: (String?) -> Unit) {
        onSuccess(AssetInfo(marker.id))
    }

    companion object {
        val instance = SurfaceSDK()
    }
}
