package ca.elvitix.iar_core.api

import ca.elvitix.iar_core.Marker

/**
 * Stand-in for the AR SDK's marker listing (the AR SDK is not in the tree): no AR server here, so
 * every page is empty.
 */
object MarkersApi {

    fun fetchMarkers(pageNumber: Int, pageSize: Int, onSuccess: (List<Marker>) -> Unit, onError: (Int, String?) -> Unit) {
        onSuccess(emptyList())
    }
}
