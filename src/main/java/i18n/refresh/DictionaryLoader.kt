/*
 * Turns I18nRefresher listener events into LoadCallback calls. A finished refresh becomes either a
 * success result carrying the dictionary's timestamp and map, or a failed result with a localized
 * message. load first runs a refresher with no settings, which only reports the stored dictionary.
 * If the stored copy is missing or older than the configured cache duration, it then runs a second
 * refresher with the settings, which downloads a new one. Because of this, one load can call the
 * callback's onLoaded and onFinished more than once.
 */
package i18n.refresh

import android.content.Context
import app.i18n.TPI18nStorage
import es.dravafen.android.R
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
import callback.LoadCallback
import loader.BaseLoader
import loader.LoadResult
import loader.LoadStatus
import java.util.concurrent.TimeUnit

class DictionaryLoader private constructor(
    private val context: Context,
    private val settings: I18nSettings?,
    private val callback: LoadCallback
) : BaseLoader(),
    I18nRefresher.RefreshListener {

    private var refreshing: Boolean = false

    override fun onDictionaryUpdated(dictionary: TPI18nDictionary) {
        callback.onLoaded(dictionary.map)
    }

    override fun onRefreshFinished(dictionary: TPI18nDictionary?) {
        if (dictionary != null) {
            callback.onFinished(
                dictionary.lastTimestamp, dictionary.map, LoadResult(LoadStatus.SUCCESS)
            )
        } else {
            // A refresh that ends without a dictionary reports timestamp 0 and no map.
            callback.onFinished(0, null, LoadResult(LoadStatus.FAILED, context.getString(R.string.load_failed)))
        }
    }

    fun load() {
        refreshing = false
        refreshWithoutSettings()

        val cacheDuration = this.settings?.cacheDuration
        val dictionaryPath = this.settings?.dictionaryPath

        if (isStale(cacheDuration, dictionaryPath)) {
            startRefresh()
        }
    }

    private fun startRefresh() {
        I18nRefresher(context, settings, this).refresh()
    }

    /**
     * Stale when nothing is stored, when no cache duration is set, or when the entry is older than
     * the duration in seconds. Example: duration 3600 and an entry saved two hours ago gives
     * 7,200,000 > 3,600,000 ms, so it is stale. With null settings the duration is null, so load
     * always runs a second settings-less refresh.
     */
    private fun isStale(cacheDuration: Long?, dictionaryPath: String?): Boolean {
        val dictionary = TPI18nStorage.loadDictionary(context, dictionaryPath)

        var stale = true
        dictionary?.run {
            val last = lastTimestamp
            val now = System.currentTimeMillis()
            val threshold = TimeUnit.SECONDS
            stale = cacheDuration == null || now - last > threshold.toMillis(cacheDuration)
        }
        return stale
    }

    private fun refreshWithoutSettings() {
        I18nRefresher(context, null, this).refresh()
    }

    companion object {
        fun create(
            context: Context,
            settings: I18nSettings?,
            callback: LoadCallback
        ): DictionaryLoader {
            return DictionaryLoader(context, settings, callback)
        }
    }
}
