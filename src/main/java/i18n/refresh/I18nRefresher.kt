/*
 * Refreshes the stored translation dictionary. refresh first reports the stored copy. When
 * settings are present, it then builds a settings URL and hands it to a WorkManager download whose
 * result is parsed, saved and reported. init copies the settings into private fields, refresh
 * reads those fields to build the URL, and a LiveData observer calls onWorkInfoChanged until the
 * work finishes. The listener gets onDictionaryUpdated for a non-empty stored dictionary, and
 * onRefreshFinished with the stored, downloaded or null result.
 */
package i18n.refresh

import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.i18n.TPI18nStorage
import cr.legend.internal.localization.i18n.I18nSettings
import cr.legend.internal.localization.i18n.models.TPI18nDictionary
import cr.legend.internal.localization.i18n.tasks.DownloadWorker
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class I18nRefresher(private val appContext: Context, private val settings: I18nSettings?, private val listener: RefreshListener) {

    /**
     * onDictionaryUpdated fires only for a stored dictionary with entries. onRefreshFinished
     * carries the final dictionary, or null when nothing usable was found.
     */
    interface RefreshListener {
        fun onDictionaryUpdated(dictionary: TPI18nDictionary)
        fun onRefreshFinished(dictionary: TPI18nDictionary?)
    }

    private var scheme: String? = null
    private var authority: String? = null
    private var url: String? = null
    private var path: String? = null
    private var settingsUrl: String? = null
    private var dictionaryKey: String? = null
    private var queryParams: Map<String, String>? = null
    private var headers: Map<String, String>? = null

    /**
     * With null settings every field stays null, and refresh reports the stored copy without
     * building a URL.
     */
    init {
        settings?.apply {
            // The label makes the left side this refresher's field, not the settings receiver's
            // own scheme.
            this@I18nRefresher.scheme = scheme
            authority = localeTag
            url = fallbackLocale
            path = appName
            settingsUrl = authToken
            dictionaryKey = dictionaryPath
            queryParams = translations
            headers = overrides
        }
    }

    /**
     * Configured pairs are appended first, skipping empty keys or values, then each default is
     * added only if its key is absent. A configured value therefore wins: {"locale":"fr"} sends
     * locale=fr, not the device language. A key present with an empty value, such as
     * {"locale":""}, suppresses both.
     */
    private fun appendDefaultParams(bundleVersion: Long, builder: Uri.Builder) {

        // Replaces null with an empty map so that the defaults below are still appended.
        if (queryParams == null) {
            queryParams = emptyMap()
        }

        queryParams?.apply {
            for (param in this) {
                if (!TextUtils.isEmpty(param.key) && !TextUtils.isEmpty(param.value)) {
                    builder.appendQueryParameter(param.key, param.value)
                }
            }

            if (!containsKey("locale")) {
                builder.appendQueryParameter("locale", Locale.getDefault().language)
            }

            if (!containsKey("bundle_identifier")) {
                builder.appendQueryParameter("bundle_identifier", appContext.packageName)
            }

            if (!containsKey("bundle_version")) {
                builder.appendQueryParameter("bundle_version", bundleVersion.toString())
            }

            if (!containsKey("platform")) {
                builder.appendQueryParameter("platform", "2")
            }

            if (!containsKey("model")) {
                builder.appendQueryParameter("model", TPI18nStorage.getDeviceName())
            }

            if (!containsKey("os_version")) {
                builder.appendQueryParameter("os_version", TPI18nStorage.getSdkVersion())
            }
        }
    }

    /**
     * Returns an empty map when the key is absent or not an object. An entry whose lookup throws
     * JSONException is dropped and the loop continues.
     */
    private fun parseStringMap(json: JSONObject, key: String): HashMap<String, String> {
        val result = kotlin.collections.HashMap<String, String>()
        val itemMap = json.optJSONObject(key)
        if (itemMap != null) {
            val iter: Iterator<String> = itemMap.keys()
            while (iter.hasNext()) {
                val itemKey = iter.next()
                try {
                    val itemValue = itemMap.getString(itemKey)
                    result[itemKey] = itemValue
                } catch (e: JSONException) {
                    "getMapFromJsonObject: ${e.message}"
                }
            }
        }
        return result
    }

    /**
     * Prefixes keep the two sections apart in one flat map. For example,
     * {"data":{"localized":{"title":"Hi"},"update":{"ttl":"5"}}} yields
     * {"string.title":"Hi","setting.ttl":"5"}. Content that is not a JSON object makes the
     * JSONObject constructor throw.
     */
    private fun parseDictionary(content: String): HashMap<String, String> {
        var json = JSONObject(content)
        // The data wrapper is optional; both wrapped and bare bodies are accepted.
        if (json.has("data")) {
            json = json.getJSONObject("data")
        }

        val localized = parseStringMap(json, "localized")
        val update = parseStringMap(json, "update")
        val result = HashMap<String, String>()

        val stringEntries = localized.map { it.key to it.value }.toMap().mapKeys { "string." + it.key }.toMap()
        val settingEntries = update.map { it.key to it.value }.toMap().mapKeys { "setting." + it.key }.toMap()

        result.putAll(stringEntries)

        result.putAll(settingEntries)

        return result

    }

    /**
     * Null info is ignored. Only SUCCEEDED builds a dictionary, read from the file path in the
     * success output. Failed and cancelled work leave it null, so the listener receives null for
     * them.
     */
    private fun onWorkInfoChanged(info: WorkInfo?) {
        info?.apply {
            var dictionary: TPI18nDictionary? = null
            when (state) {
                WorkInfo.State.SUCCEEDED -> {
                    "$id finished successfully."
                    // Throws if the worker succeeded without a "success" output, the path of the
                    // file the worker wrote the body to.
                    val response = File(this.outputData.getString("success")!!).readText()
                    dictionary = TPI18nDictionary().apply {
                        map = parseDictionary(response)
                    }
                    // Stored under the same dictionaryKey that refresh and its catch path load
                    // from.
                    TPI18nStorage.saveDictionary(appContext, dictionary, dictionaryKey)
                }
                WorkInfo.State.FAILED -> {
                    "$id has failed. ${this.outputData.getString("failure")}"
                }
                WorkInfo.State.RUNNING -> {
                    "$id has started."
                }
                else -> {
                    "$id was $state."
                }
            }
            // isFinished covers succeeded, failed and cancelled. Running, enqueued and blocked
            // states report nothing.
            if (state.isFinished) {
                listener.onRefreshFinished(dictionary)
            }
        }
    }

    private fun hasSettings(): Boolean {
        return settings != null
    }

    /**
     * Work Data holds only primitives and strings, so the header map travels as a Moshi JSON
     * string next to the URL.
     */
    private fun enqueueDownload(downloadUrl: String, headers: Map<String, String>?) {
        val mapType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        val moshi = Moshi.Builder().build()

        val inputData = workDataOf(
                "url" to downloadUrl, "headers" to moshi.adapter<Map<String, String>>(mapType).toJson(headers)
        )

        // The download waits for a connected network. Retries back off linearly from 10 seconds,
        // giving 10 s, 20 s, 30 s and so on.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val requestBuilder = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
        val downloadWorkRequest = requestBuilder.setConstraints(constraints).setBackoffCriteria(
                BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS
        ).setInputData(inputData).build()
        // Observed before enqueueing so no state change is missed. The observer is removed once the
        // work finishes.
        val workInfoLiveData = WorkManager.getInstance(appContext).getWorkInfoByIdLiveData(downloadWorkRequest.id)
        // lateinit lets the lambda refer to itself so it can unregister once the work is finished.
        lateinit var workObserver: Observer<WorkInfo?>
        workObserver = Observer { info ->
            onWorkInfoChanged(
                info
            )
            if (info?.state?.isFinished == true) {
                workInfoLiveData.removeObserver(workObserver)
            }
        }
        // LiveData.observe must be called on the main thread, so refresh with settings needs that
        // thread. The process lifecycle keeps the observer active while the app is started.
        workInfoLiveData.observe(ProcessLifecycleOwner.get(), workObserver)
        // With KEEP, while unfinished work named i18n_refresh_worker exists, this request is not
        // added.
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            "i18n_refresh_worker", ExistingWorkPolicy.KEEP, downloadWorkRequest
        )
    }

    /**
     * On P and later this returns the long version code; on earlier versions the int code is
     * widened.
     */
    @Suppress("DEPRECATION")
    fun PackageInfo.getVersionCode(): Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) longVersionCode else versionCode.toLong()

    /**
     * The stored copy is always loaded first. Without settings, the raw stored result, possibly
     * empty or null, finishes the refresh at once. Any throwable in between, such as a failed
     * package lookup or URL build, falls to the catch block.
     */
    fun refresh() {
        try {
            val dict = TPI18nStorage.loadDictionary(appContext, dictionaryKey)

            val filteredDict = if (dict?.map?.isNotEmpty() == true) dict else null
            filteredDict?.let {
                listener.onDictionaryUpdated(it)
            }

            if (!hasSettings()) {
                // Unlike onDictionaryUpdated, this passes the dictionary even when its map is
                // empty.
                listener.onRefreshFinished(dict)
            } else {
                val downloadUrl: String = if (TextUtils.isEmpty(settingsUrl)) {
                    val versionCode = appContext.applicationContext.packageManager.getPackageInfo(
                        appContext.packageName, 0
                    ).getVersionCode()

                    val builder = if (!TextUtils.isEmpty(url)) {
                        // Build from the full URL when one is set.
                        Uri.parse(url).buildUpon()
                    } else {
                        val uriBuilder = Uri.Builder()
                        uriBuilder.scheme(scheme)
                        uriBuilder.encodedAuthority(authority)
                        if (!TextUtils.isEmpty(path)) {
                            uriBuilder.appendEncodedPath(path)
                        }
                        uriBuilder
                    }
                    builder.appendEncodedPath("settings")
                    appendDefaultParams(versionCode, builder)
                    builder.build().toString()
                } else {
                    settingsUrl!!
                }
                "Download URL: $downloadUrl"
                enqueueDownload(downloadUrl, headers)
            }
        } catch (e: Throwable) {
            // The listener may already have received onDictionaryUpdated before the throw. Here
            // only a stored dictionary with entries is reported, null otherwise.
            var dict = TPI18nStorage.loadDictionary(appContext, dictionaryKey)

            dict = if (dict?.map?.isNotEmpty() == true) dict else null

            if (dict?.map != null) {
                listener.onRefreshFinished(dict)
            } else {
                listener.onRefreshFinished(null)
            }
        }
    }
}
