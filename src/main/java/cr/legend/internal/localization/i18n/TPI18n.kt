package cr.legend.internal.localization.i18n

import android.content.Context
import android.text.TextUtils
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import callback.LoadCallback
import i18n.refresh.DictionaryFuture
import i18n.refresh.DictionaryLoader
import i18n.refresh.DictionaryPromise
import messages.ErrorMessages
import loader.LoadResult
import loader.LoadStatus
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Process-wide dictionary holder. Every lookup falls back to the caller's value when the
 * dictionary cannot supply the key.
 */
class TPI18n private constructor(context: Context) {
    private val lock: ReadWriteLock by lazy {
        // Fair mode grants the lock in arrival order. The lock is created on first use.
        ReentrantReadWriteLock(true)
    }
    private val context: Context?
    private var settings: I18nSettings? = null
    private var dictionary: Map<String, String>? = null
    private var lastTimestamp: Long = 0
    private var loader: DictionaryLoader? = null
    private var status: LoadStatus = LoadStatus.UNKNOWN
    private val applicationObserver = ApplicationObserver()

    companion object {
        private var instance: TPI18n? = null

        @JvmStatic
        fun obtain(context: Context): TPI18n {
            // The first context passed wins. Later calls return the same instance and ignore their
            // argument.
            if (instance == null) {
                instance = TPI18n(context)
            }
            return instance!!
        }
    }

    init {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.applicationContext
    }

    /**
     * Starts loading the dictionary.
     *
     * @return a Future to track the status.
     */
    fun load(): DictionaryFuture {
        if (context == null) throw RuntimeException("Context must not be null.")
        val result = DictionaryPromise()
        try {
            loader = DictionaryLoader.create(context!!, settings, object : LoadCallback {
                override fun onLoaded(map: Map<String, String>?) {
                    if (settings != null && settings!!.debugEnabled) {
                        "onLoaded map: $map"
                    }
                    // This replaces the dictionary without touching the timestamp or status. Those
                    // change only in onFinished.
                    dictionary = map
                }

                override fun onFinished(
                    timestamp: Long,
                    map: Map<String, String>?,
                    loadResult: LoadResult?
                ) {
                    // A null or non-OK result fails the future and returns early. The previous
                    // dictionary, timestamp and status stay in place.
                    val successResult =
                        loadResult?.run { if (isOK) this else null }
                            ?: run {
                                "onFinished: ${loadResult?.message}"
                                result.fail(RuntimeException(loadResult?.message))
                                return
                            }
                    lastTimestamp = timestamp
                    dictionary = map
                    status = successResult.status
                    result.complete(successResult)
                }
            })
        } catch (e: Exception) {
            result.fail(RuntimeException(e))
        }
        // Asks the loader to load again each time the process comes to the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            applicationObserver
        )
        return result.future()
    }

    /**
     * Get a Settings related i18n key that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the given value.
     *
     * @param value             The hardcoded value.
     * @param i18nKeyResourceId The resource i18nKey containing the i18n Key.
     * @return the localized value.
     */
    fun resolveSetting(value: String?, @StringRes i18nKeyResourceId: Int): String? {
        // Returns null only when there is no context. An unknown resource id makes getString
        // throw.
        return context?.run {
            getString(i18nKeyResourceId).run {
                lookupSetting(value, this)
            }
        }
    }

    /**
     * Get a Settings related i18n key that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the given value.
     *
     * @param value   The hardcoded value.
     * @param i18nKey The i18nKey containing the i18n Key.
     * @return the localized value.
     */
    fun lookupSetting(value: String?, i18nKey: String): String? {
        // Setting keys are namespaced. For example, "volume" is looked up as "setting.volume".
        val key = "setting.$i18nKey"
        dictionary?.let { dic ->
            if (!dic.isEmpty() && dic.containsKey(key)) dic
            else null
        }?.apply {
            return@lookupSetting get(key) ?: value
        }
        return value
    }

    /**
     * Get a localized value that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the given value.
     *
     * @param value             The hardcoded fallback value.
     * @param i18nKeyResourceId The resource i18nKey containing the i18n Key.
     * @return the localized value.
     */
    fun resolveString(value: String?, @StringRes i18nKeyResourceId: Int): String? {
        return context?.run {
            getString(i18nKeyResourceId).run {
                lookupString(value, this)
            }
        }
    }

    /**
     * Get a localized value that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the given value.
     *
     * @param value   The hardcoded fallback value.
     * @param i18nKey The i18nKey containing the i18n Key.
     * @return the localized value.
     */
    fun lookupString(value: String?, i18nKey: String): String? {
        // String keys are namespaced. For example, "title" is looked up as "string.title".
        val key = "string.$i18nKey"
        dictionary?.let { dic ->
            if (!dic.isEmpty() && dic.containsKey(key)) dic
            else null
        }?.apply {
            return@lookupString get(key) ?: value
        }
        return value
    }

    /**
     * Get a localized array that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the values in the resources.
     *
     * @param valuesArrayId     The resource id containing the i18n values.
     * @param keysArrayId       The resource id containing the i18n Keys.
     * @return the localized array.
     */
    fun resolveStringArray(
        @ArrayRes valuesArrayId: Int, @ArrayRes keysArrayId: Int
    ): Array<String?>? {
        return context?.run {
            lookupStringArray(
                resources.getStringArray(valuesArrayId),
                resources.getStringArray(keysArrayId)
            )
        }
    }

    /**
     * Get a localized value that is presented in the dictionary. First checks in
     * the dictionary, then falls back to the given values.
     *
     * @param valuesArray The list of hardcoded values.
     * @param keysArray   The list of keys to translate each string.
     * @return the localized array.
     */
    fun lookupStringArray(
        valuesArray: Array<String>, keysArray: Array<String>
    ): Array<String?> {
        // Both arrays must be non-empty and the same length. Each value is paired with the key at
        // the same index, so ["Hi","Bye"] with ["hi","bye"] looks up "string.hi" and "string.bye".
        if (valuesArray.isEmpty()
            || keysArray.isEmpty()
            || valuesArray.size != keysArray.size
        ) {
            throw RuntimeException(context!!.getString(ErrorMessages.invalidArrays))
        }
        return arrayOfNulls<String>(valuesArray.size).apply {
            for ((index, value) in valuesArray.withIndex()) {
                this[index] = lookupString(value, keysArray[index])
            }
        }
    }

    /**
     * Stores and validates the settings.
     *
     * @param settings The settings containing the parameters.
     */
    fun setSettings(settings: I18nSettings) {
        lock.writeLock().lock()
        try {
            this.settings = settings
            validateSettings()
        } finally {
            lock.writeLock().unlock()
        }
    }

    /**
     * Validates the settings needed to fetch the dictionary.
     *
     * @return true if the settings are valid.
     */
    private fun validateSettings(): Boolean {
        // Reads as (scheme and localeTag) or fallbackLocale, so a fallback locale alone is enough.
        // Null settings throws settingsMissing instead.
        val hasPartialConfiguration =
                settings?.run {
                    !TextUtils.isEmpty(scheme)
                            && !TextUtils.isEmpty(localeTag)
                            || !TextUtils.isEmpty(fallbackLocale)
                }
                    ?: run { throw RuntimeException(context!!.getString(ErrorMessages.settingsMissing)) }
        // Without that partial configuration, an auth token is required.
        if (!hasPartialConfiguration
            && (settings == null
                    || TextUtils.isEmpty(settings!!.authToken))
        ) {
            throw RuntimeException(context!!.getString(ErrorMessages.settingsIncomplete))
        }
        return true
    }

    private inner class ApplicationObserver : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // Does nothing until load() has created a loader.
            loader?.load()
        }
    }
}
