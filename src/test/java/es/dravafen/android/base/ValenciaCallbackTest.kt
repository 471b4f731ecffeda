/*
 * Robolectric tests of how ValenciaCallback maps API error responses to events and failures, and
 * of the interceptors in the app's OkHttp client. answer() builds a JSON error body and feeds it
 * straight into the callback's onResponse. An EventCatcher records what is posted on the event
 * bus, and failures collects what reaches onFailure. The interceptor tests wrap the app's client
 * with one more interceptor that records each outgoing request.
 */
package es.dravafen.android.base

import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import es.dravafen.android.data.EventCatcher
import es.dravafen.android.data.dao.RestStatusDAO
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.data.events.TokenExpiredEvent
import es.dravafen.android.data.model.ValenciaCallErrorModel
import es.dravafen.android.network.StatusService
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.utils.Globals
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response

/** ValenciaCallback's error rules and the request interceptors of the app's network stack. */
@RunWith(RobolectricTestRunner::class)
class ValenciaCallbackTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() {
            // This runs once before any test of the class, so every test talks to the same
            // backend.
            TestBackend.start()
        }
    }

    private val catcher = EventCatcher()
    private val failures = mutableListOf<ResponseError>()

    @Before fun setUp() {
        // This must run before answer() and the interceptor tests, which all read RetrofitHolder.
        RestStatusDAO(RuntimeEnvironment.getApplication()) // sets up RetrofitHolder
        catcher.register()
    }

    /**
     * Unregistering after each test keeps a stale catcher from collecting later tests' events.
     */
    @After fun tearDown() { catcher.unregister() }

    /** Feeds an API error response with the given HTTP status and error code to a ValenciaCallback. */
    private fun answer(status: Int, apiCode: Int) {
        val callback = object : ValenciaCallback<BaseResponse<Void>>() {
            override fun onSuccess(body: BaseResponse<Void>?) {}
            override fun onSuccess(body: BaseResponse<Void>?, headers: Headers?) {}
            override fun onFailure(error: ResponseError) { failures += error }
        }
        // For apiCode 100666 the body is {"error":{"code":100666,"message":"m"}}.
        val body = """{"error":{"code":$apiCode,"message":"m"}}""".toResponseBody("application/json".toMediaType())
        // The Call object is only handed along. Response.error yields a non-successful response
        // carrying the status, so the callback takes its error path.
        callback.onResponse(RetrofitHolder.getRetrofit().create(StatusService::class.java).getStatus(), Response.error(status, body))
    }

    /**
     * This counts events that are instances of type, subclasses included.
     */
    private fun posted(type: Class<*>) = catcher.events.count { type.isInstance(it) }

    @Test
    fun maintenanceCodePostsMaintenanceOnceAndStillFails() {
        answer(503, 100666)
        assertEquals(1, posted(MaintenanceModeEvent::class.java))
        // single() also asserts that exactly one failure has arrived so far.
        assertEquals(100666, (failures.single() as ValenciaCallErrorModel).apiError?.code)
        // the event stays until the maintenance screen removes it: further answers post nothing
        answer(503, 100666)
        assertEquals(1, posted(MaintenanceModeEvent::class.java))
        // Both answers still reach onFailure, even though only the first posted an event.
        assertEquals(2, failures.size)
    }

    @Test
    fun tokenCodesPostTokenExpiredAndAreHandled() {
        answer(400, 400007)
        // the OK on MainActivity's expiry dialog clears the sticky event
        EventBus.getDefault().removeStickyEvent(TokenExpiredEvent::class.java)
        answer(400, 400008)
        // while that expiry is still held, a further token error posts nothing more
        answer(400, 400008)
        val events = catcher.events.filterIsInstance<TokenExpiredEvent>()
        // There are exactly two events: 400007, and 400008 from the answer after the sticky event
        // was removed; the third answer adds none.
        assertEquals(listOf(400007, 400008), events.map { it.error.apiError?.code })
        assertTrue(events.all { it.error.errorType == ErrorType.UNAUTHORIZED })
        // Token errors are handled through the event alone and never reach onFailure.
        assertTrue(failures.isEmpty())
    }

    @Test
    fun termsCodesBecomeCustomErrors() {
        answer(403, 400200)
        answer(403, 400201)
        assertEquals(listOf(ErrorType.CUSTOM, ErrorType.CUSTOM), failures.map { it.errorType })
        assertEquals(0, posted(TokenExpiredEvent::class.java))
    }

    /** The query interceptor adds the default parameters to every URL, the form interceptor to every form body. */
    @Test
    fun defaultParametersAreAddedToQueryAndForm() {
        val seen = mutableListOf<Request>()
        // newBuilder copies the app's interceptors and addInterceptor appends after them. So the
        // recorder sees each request as the app's interceptors left it.
        val client = (RetrofitHolder.getRetrofit().callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain -> seen += chain.request(); chain.proceed(chain.request()) }.build()
        // close() releases the response, and only the recorded request is checked.
        client.newCall(Request.Builder().url(Globals.API_URL + "countries?fields=id").build()).execute().close()
        client.newCall(Request.Builder().url(Globals.API_URL + "users/recover")
            .post(FormBody.Builder().add("username", "nobody@example.com").build()).build()).execute().close()

        val get = seen[0]
        // The request's own fields parameter is kept alongside the added defaults.
        assertEquals("id", get.url.queryParameter("fields"))
        assertEquals("2", get.url.queryParameter("platform"))
        assertEquals("250", get.url.queryParameter("build_version"))
        assertEquals("3.2.3", get.url.queryParameter("bundle_version"))
        assertEquals("2", get.header("X-AuthVersion"))
        // The form body is written to a buffer so it can be read as encoded text.
        val form = Buffer().also { seen[1].body!!.writeTo(it) }.readUtf8()
        // The original field stays first, with '@' percent-encoded as %40, and the defaults follow
        // after an ampersand.
        assertTrue(form, form.startsWith("username=nobody%40example.com&"))
        assertTrue(form, form.contains("platform=2") && form.contains("bundle_version=3.2.3"))
    }

    /** A JSON body, as the identity check sends, goes out as it is: the form interceptor leaves it alone. */
    @Test
    fun jsonBodiesAreSentUnchanged() {
        val seen = mutableListOf<Request>()
        val client = (RetrofitHolder.getRetrofit().callFactory() as OkHttpClient).newBuilder()
            .addInterceptor { chain -> seen += chain.request(); chain.proceed(chain.request()) }.build()
        val json = """{"metadata":{"dni":"12345678Z"}}"""
        client.newCall(Request.Builder().url(Globals.API_URL + "users/u1/identity/verify")
            .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()).execute().close()

        // Byte-for-byte equality shows that no default parameters are added to the JSON body.
        assertEquals(json, Buffer().also { seen.single().body!!.writeTo(it) }.readUtf8())
    }
}
