package loader

/**
 * Outcome of one dictionary load; message says why it failed.
 */
class LoadResult(val status: LoadStatus, val message: String? = null) {
    val isOK: Boolean
        get() = status == LoadStatus.SUCCESS
}
