package i18n.refresh

import loader.LoadResult

/**
 * The writing side of a [DictionaryFuture]: completes or fails it once.
 */
class DictionaryPromise {
    private val future = DictionaryFuture()

    fun complete(result: LoadResult) = future.finish(result, null)

    fun fail(error: Exception) = future.finish(null, error)

    fun future(): DictionaryFuture = future
}
