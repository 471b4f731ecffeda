package ca.elvitix.surface_sdk

import android.os.Bundle

/**
 * Stand-in for the AR SDK's asset of a marker (the AR SDK is not in the tree): the marker id, as
 * extras for the AR screen.
 */
class AssetInfo(val markerId: String?) {

    fun toBundle(): Bundle = Bundle().apply { putString("markerId", markerId) }
}
