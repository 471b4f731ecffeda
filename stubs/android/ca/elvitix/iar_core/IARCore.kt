package ca.elvitix.iar_core

/**
 * Stand-in for the AR SDK's marker service (the AR SDK is not in the tree): there is no AR server
 * here, so a collection has no markers.
 */
class IARCore private constructor() {

    fun getMarkers(collectionName: String, onSuccess: (List<Marker>) -> Unit, onError: (Int, String?) -> Unit) {
        onSuccess(emptyList())
    }

    companion object {
        val instance = IARCore()
    }
}
