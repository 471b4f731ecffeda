/*
 * These are the outcomes of a dictionary load; LoadResult.isOK is true only for SUCCESS.
 */
package loader

enum class LoadStatus {
    UNKNOWN,
    SUCCESS,
    FAILED
}
