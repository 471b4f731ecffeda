package cr.legend.internal.localization.i18n.tasks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import dg.p_2
import dg.r_2
import gl.a_2
import hk.v0_2
import java.net.SocketException
import kotlinx.coroutines.withContext
import sk.x_2
import sk.z_2

class DownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    companion object

    /**
     * "cache-control: no-cache" is always added first. Caller headers follow it. A null map leaves
     * that header as the only one.
     */
    private fun addHeaders(builder: z_2.a_2, mapHeaders: Map<String, String>?): z_2.a_2 {
        builder.a("cache-control", "no-cache")
        mapHeaders?.forEach { header ->
            builder.a(header.key, header.value)
        }
        return builder
    }

    /**
     * Checks run in order: the attempt limit, then the "url" input, then the request.
     * runAttemptCount starts at 0, so the fourth run ends here with a "failure" entry and sends no
     * request.
     */
    override suspend fun doWork(): Result = withContext(v0_2.b()) {

        /* return with FAILURE when it retried for 3 times. */

        if (runAttemptCount == 3) {
            return@withContext Result.b(workDataOf("failure" to "MAX allowed retry attempts reached."))
        }

        // Without a String-typed "url" entry no request is made and the result carries a "failure"
        // message.
        if (!inputData.hasKeyWithValueOfType("url", String::class.java)) {
            return@withContext Result.b(workDataOf("failure" to "No URL defined. Make sure workDataOf(INPUT_DATA_URL to 'your settings url') is defined."))
        }

        val url = inputData.k("url")
        val contentDataMap: Map<String, String>?
        val contentDataString = inputData.k("headers")
        // The optional "headers" string is parsed into a String-to-String map. When it is absent,
        // only the cache-control header is sent.
        if (contentDataString != null) {
            val type = r_2.j(Map::class.java, String::class.java, String::class.java)
            val adapter = p_2.a_2().a().d<Map<String, String>>(type)
            contentDataMap = adapter.b(contentDataString)

        } else {
            contentDataMap = null

        }

        // NoOpLogger's a() discards every message it receives.
        val client = x_2.a_2().a(a_2(NoOpLogger).apply {
            b(a_2.a_3.NONE)
        }).b()

        val request = addHeaders(
            z_2.a_2()
                .p(url!!), contentDataMap
        ).d().b()

        // Only SocketException is caught. Its message, which may be null, becomes the "failure"
        // value.
        try {

            // In both branches an empty or whitespace-only body counts as no body. On success that
            // gives "Body is empty."; otherwise a non-blank body becomes the "failure" value, and
            // with no body the result carries no data.
            client.a(request).execute().let { response ->
                if (response.A0()) {
                    // success.

                    response.a()?.string()?.let {
                        // check if the body is empty.
                        if (it.isBlank().not()) {
                            it
                        } else {
                            null
                        }
                    }?.let { responseData ->
                        // when response is valid.

                        return@withContext Result.e(
                            workDataOf(
                                "success" to responseData
                            )
                        )
                    } ?: kotlin.run {
                        // when response is invalid.
                        // the body is empty.
                        return@withContext Result.b(
                            workDataOf(
                                "failure" to "Body is empty."
                            )
                        )
                    }
                } else {
                    // failed to download.
                    response.a()?.string()?.let {
                        // check if the body is empty.
                        if (it.isBlank().not()) {
                            it
                        } else {
                            null
                        }
                    }?.let { resString ->
                        // body is found.

                        return@withContext Result.b(workDataOf("failure" to resString))
                    } ?: kotlin.run {

                        // body is not found.
                        return@withContext Result.c()
                    }
                }
            }
        } catch (e: SocketException) {
            // connection failed.
            return@withContext Result.b(workDataOf("failure" to e.message))
        }
    }
}
