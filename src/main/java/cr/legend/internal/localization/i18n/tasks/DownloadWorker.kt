/*
 * Downloads a JSON document with an HTTP GET as a WorkManager background job and returns where it
 * was saved. doWork reads a required "url" and an optional "headers" JSON object from input data,
 * then builds an OkHttp client that logs nothing. addHeaders adds the headers, and the call runs
 * blocking on the IO dispatcher. A non-blank successful body is written to a fixed file under
 * filesDir, and its path is returned under "success". Other outcomes return a message under
 * "failure", or ask for a retry when an error response has no body.
 */
package cr.legend.internal.localization.i18n.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.net.SocketException
import kotlinx.coroutines.withContext

class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object

    /**
     * Every request gets "cache-control: no-cache" first, then each caller header. addHeader
     * appends rather than replaces, so a caller "cache-control" entry becomes a second value. With
     * a null map, only the cache header is added.
     */
    private fun addHeaders(builder: Request.Builder, mapHeaders: Map<String, String>?): Request.Builder {
        builder.addHeader("cache-control", "no-cache")
        mapHeaders?.forEach { header ->
            builder.addHeader(header.key, header.value)
        }
        return builder
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        /* return with FAILURE when it retried for 3 times. */

        if (runAttemptCount == 3) {
            return@withContext Result.failure(workDataOf("failure" to "MAX allowed retry attempts reached."))
        }

        // Passing this check means getString("url") below is non-null, which the later url!!
        // depends on.
        if (!inputData.hasKeyWithValueOfType("url", String::class.java)) {
            return@withContext Result.failure(workDataOf("failure" to "No URL defined. Make sure workDataOf(INPUT_DATA_URL to 'your settings url') is defined."))
        }

        val url = inputData.getString("url")
        val contentDataMap: Map<String, String>?
        val contentDataString = inputData.getString("headers")
        if (contentDataString != null) {
            // Headers arrive as one JSON object of string pairs, e.g.
            // {"Accept":"application/json"}, and are decoded to a Map. A JSON null literal yields
            // a null map, so only the cache header is sent.
            val type = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            val adapter = Moshi.Builder().build().adapter<Map<String, String>>(type)
            contentDataMap = adapter.fromJson(contentDataString)

        } else {
            contentDataMap = null

        }

        // NoOpLogger's log() discards every message it receives.
        val client = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor(NoOpLogger).apply {
            // Level.NONE together with NoOpLogger means neither requests nor responses are logged.
            setLevel(HttpLoggingInterceptor.Level.NONE)
        }).build()

        val request = addHeaders(
            Request.Builder()
                .url(url!!), contentDataMap
        ).get().build()

        // Only SocketException becomes a failure with its message here. Other exceptions from
        // execute() or writeText propagate out of doWork.
        try {

            // execute() blocks until the response arrives, which is acceptable because doWork runs
            // on Dispatchers.IO.
            client.newCall(request).execute().let { response ->
                if (response.isSuccessful) {
                    // success.

                    response.body?.string()?.let {
                        // check if the body is empty.
                        if (it.isBlank().not()) {
                            // Empty or whitespace-only bodies map to null, so the elvis branch
                            // treats them the same as a missing body.
                            it
                        } else {
                            null
                        }
                    }?.let { responseData ->
                        // when response is valid.
                        // Output data holds at most 10 KB, so the body goes to a file and "success"
                        // holds that file's path.
                        val file = File(applicationContext.filesDir, "i18n_dictionary.json")
                        // writeText replaces the file's contents on every success, so only the
                        // latest download is kept.
                        file.writeText(responseData)
                        return@withContext Result.success(
                            workDataOf(
                                "success" to file.path
                            )
                        )
                    } ?: kotlin.run {
                        // when response is invalid.
                        // the body is empty.
                        return@withContext Result.failure(
                            workDataOf(
                                "failure" to "Body is empty."
                            )
                        )
                    }
                } else {
                    // failed to download.
                    response.body?.string()?.let {
                        // check if the body is empty.
                        if (it.isBlank().not()) {
                            // On a non-2xx response, a non-blank body ends the work as a failure
                            // carrying that text. A blank or missing body leads to a retry, e.g. a
                            // 503 with an empty body is retried until the attempt limit above.
                            it
                        } else {
                            null
                        }
                    }?.let { resString ->
                        // body is found.

                        return@withContext Result.failure(workDataOf("failure" to resString))
                    } ?: kotlin.run {

                        // body is not found.
                        return@withContext Result.retry()
                    }
                }
            }
        } catch (e: SocketException) {
            // connection failed.
            return@withContext Result.failure(workDataOf("failure" to e.message))
        }
    }
}
