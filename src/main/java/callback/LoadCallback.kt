package callback

import loader.LoadResult

/**
 * Receives what a dictionary loader finds: the cached map first, then the result of each refresh.
 */
interface LoadCallback {
    fun onLoaded(map: Map<String, String>?)

    fun onFinished(timestamp: Long, map: Map<String, String>?, loadResult: LoadResult?)
}
