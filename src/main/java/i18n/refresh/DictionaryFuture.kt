/*
 * Holds the one-time outcome of a dictionary load and the listeners waiting on it. finish()
 * records the outcome and runs the queued listeners, while listeners added later run at once from
 * the stored outcome. Every method is synchronized on the instance, so listeners run while that
 * lock is held.
 */
package i18n.refresh

import loader.LoadResult

/**
 * The status of a dictionary load. Listeners added after it finished are called at once.
 */
class DictionaryFuture internal constructor() {
    private var done = false
    private var result: LoadResult? = null
    private var error: Exception? = null
    private val successListeners = mutableListOf<(LoadResult) -> Unit>()
    private val failureListeners = mutableListOf<(Exception) -> Unit>()
    private val completeListeners = mutableListOf<() -> Unit>()

    @Synchronized
    internal fun finish(result: LoadResult?, error: Exception?) {
        // Only the first call counts; later results and errors are dropped.
        if (done) return
        done = true
        this.result = result
        this.error = error
        result?.let { r -> successListeners.forEach { it(r) } }
        error?.let { e -> failureListeners.forEach { it(e) } }
        completeListeners.forEach { it() }
    }

    @Synchronized
    fun addOnSuccessListener(listener: (LoadResult) -> Unit): DictionaryFuture {
        // After a failure the result is null, so a late success listener is never called.
        if (!done) successListeners.add(listener) else result?.let(listener)
        return this
    }

    @Synchronized
    fun addOnFailureListener(listener: (Exception) -> Unit): DictionaryFuture {
        if (!done) failureListeners.add(listener) else error?.let(listener)
        return this
    }

    @Synchronized
    fun addOnCompleteListener(listener: () -> Unit): DictionaryFuture {
        if (!done) completeListeners.add(listener) else listener()
        return this
    }
}
