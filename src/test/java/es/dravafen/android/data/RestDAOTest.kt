/*
 * Drives the app's DAO classes against TestBackend, which is started once for the class. Results
 * are read from EventCatcher, which is registered before each test and unregistered after it, so
 * subscriptions and sticky events don't carry over between tests. Because await takes out the
 * first event of a type, two awaits of one type read two successive posts. admin changes the
 * server's state, such as maintenance or an expired token, with a blocking POST, so the change is
 * in place before the next call. sentForm builds its own client from a NetworkConfig to capture a
 * form body as it is sent.
 */
package es.dravafen.android.data

import es.dravafen.android.base.BaseResponse
import es.dravafen.android.base.ValenciaBaseDAO
import es.dravafen.android.base.ValenciaCallback
import es.dravafen.android.data.dao.RestCountryDAO
import es.dravafen.android.data.dao.RestNotificationGroupDAO
import es.dravafen.android.data.dao.RestPenaDAO
import es.dravafen.android.data.dao.RestSportsDAO
import es.dravafen.android.data.dao.RestStatusDAO
import es.dravafen.android.data.dao.RestTeamDAO
import es.dravafen.android.data.events.CountriesEvent
import es.dravafen.android.data.events.MaintenanceModeEvent
import es.dravafen.android.data.events.MatchDetailsEvent
import es.dravafen.android.data.events.MatchesEvent
import es.dravafen.android.data.events.NotificationGroupsEvent
import es.dravafen.android.data.events.PenasEvent
import es.dravafen.android.data.events.PlayersEvent
import es.dravafen.android.data.events.StaffEvent
import es.dravafen.android.data.events.StatusEvent
import es.dravafen.android.data.events.TokenExpiredEvent
import es.dravafen.android.data.model.SessionModel
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.network.SessionService
import es.dravafen.android.network.UserService
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.utils.Globals
import app.network.NetworkConfig
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URLDecoder

/** The app's Rest*DAO classes against the backend stand-in, one test per group of endpoints. */
@RunWith(RobolectricTestRunner::class)
class RestDAOTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val catcher = EventCatcher()

    @Before fun register() { catcher.register() }
    @After fun unregister() { catcher.unregister() }

    /**
     * An empty form is posted and the response is closed unread. Since execute blocks, the backend
     * has switched state before admin returns.
     */
    private fun admin(path: String) {
        val url = "http://127.0.0.1:${TestBackend.port}/admin/" + path
        OkHttpClient().newCall(Request.Builder().url(url).post(FormBody.Builder().build()).build()).execute().close()
    }

    @Test
    fun catalogs() {
        // Awaits match by event type, so each check reads its own catalog's event.
        RestCountryDAO(context).loadCountries()
        assertTrue(catcher.await(CountriesEvent::class.java).countries!!.isNotEmpty())
        RestPenaDAO(context).loadPenas()
        assertTrue(catcher.await(PenasEvent::class.java).penas!!.isNotEmpty())
        RestNotificationGroupDAO(context).loadGroups()
        assertTrue(catcher.await(NotificationGroupsEvent::class.java).groups!!.isNotEmpty())
    }

    @Test
    fun matchesPageByTheirHeadersAndOpenInDetail() {
        val dao = RestSportsDAO(context)
        dao.getMatchesOfCompetition("2", "", null, false, false)
        val first = catcher.await(MatchesEvent::class.java)
        assertEquals("valid", first.pagingItem!!.status)
        // The previous link comes from the first page's paging item. Loading with it must put a
        // different match first, which shows that another page was served.
        val previous = first.pagingItem!!.previous!!
        dao.getMatchesOfCompetition("2", "", previous, false, true)
        val earlier = catcher.await(MatchesEvent::class.java)
        assertNotEquals(first.matches!!.first().id, earlier.matches!!.first().id)
        dao.getMatchDetails(first.matches!!.first().id!!)
        assertNotNull(catcher.await(MatchDetailsEvent::class.java).matchDetails)
    }

    @Test
    fun squadAndStaff() {
        RestTeamDAO(context).getTeam("17")
        assertTrue(catcher.await(PlayersEvent::class.java).playersList!!.isNotEmpty())
        RestTeamDAO(context).getTeamStaff("17")
        assertTrue(catcher.await(StaffEvent::class.java).staffList!!.isNotEmpty())
    }

    @Test
    fun maintenanceIsReportedUntilItEnds() {
        // Both events come from the one getStatus call made while maintenance is on. The finally
        // block switches maintenance off even when an assertion fails, so the last call and later
        // tests see the backend running.
        admin("maintenance?on=true")
        try {
            RestStatusDAO(context).getStatus()
            assertEquals(100666, (catcher.await(MaintenanceModeEvent::class.java).error).apiError?.code)
            assertNotNull(catcher.await(StatusEvent::class.java).error.apiError)
        } finally {
            admin("maintenance?on=false")
        }
        RestStatusDAO(context).getStatus()
        assertTrue(catcher.await(StatusEvent::class.java).isSuccess)
    }

    /** Magic-link login, the user's profile with its token, then the same call once the token has expired. */
    @Test
    fun anExpiredTokenPostsTokenExpired() {
        RestStatusDAO(context) // sets up RetrofitHolder and the session manager
        // Logs in through SessionService directly and synchronously, bypassing the DAO and its
        // events. The !! calls throw if the login returns no body or no data.
        val session = RetrofitHolder.getRetrofit().create(SessionService::class.java)
            .loginWithMagicLinkCodeDeeplinking("MAGIC1234", "es.dravafen.android", null, "access_token,user(uuid)", null)
            .execute().body()!!.data!!
        // Hands the token to ValenciaBaseDAO for the calls that follow; it is set back to null at
        // the end of the test.
        ValenciaBaseDAO.updateUserToken(session.accessToken)
        val uuid = session.user!!.uuid!!
        val failures = mutableListOf<ResponseError>()
        // This raw call posts no event, so the overload with headers puts the user into
        // catcher.events for await to find, and failures collects whatever reaches onFailure.
        val getUser = {
            RetrofitHolder.getRetrofit().create(UserService::class.java).getUser(uuid, "uuid,first_name")
                .enqueue(object : ValenciaCallback<BaseResponse<UserModel>>() {
                    override fun onSuccess(body: BaseResponse<UserModel>?) {}
                    override fun onSuccess(body: BaseResponse<UserModel>?, headers: Headers?) {
                        catcher.events += body!!.data!!
                    }
                    override fun onFailure(error: ResponseError) {
                        failures += error
                    }
                })
        }
        getUser()
        assertEquals(uuid, catcher.await(UserModel::class.java).uuid)

        // The backend expires the token by its value, and then the same call is repeated with that
        // token.
        admin("expire-token?token=${session.accessToken}")
        getUser()
        // The expiry must surface as a TokenExpiredEvent with code 400008 and UNAUTHORIZED, while
        // onFailure is never called.
        val expired = catcher.await(TokenExpiredEvent::class.java)
        assertEquals(400008, expired.error.apiError?.code)
        assertEquals(ErrorType.UNAUTHORIZED, expired.error.errorType)
        assertTrue(failures.isEmpty())
        ValenciaBaseDAO.updateUserToken(null)
    }

    /** Posts a form through a client built with these common parameters; returns the body as the stand-in decodes it. */
    private fun sentForm(params: Map<String, String>): Map<String, String> {
        // A fresh config holds interceptor mode 2 and the common parameters. newBuilder keeps the
        // interceptors of that Retrofit's client and adds a network interceptor. OkHttp runs
        // network interceptors after application ones, so this one sees the body with the
        // parameters already appended.
        val config = NetworkConfig.NetworkConfigBuilder(context, Globals.API_URL).setCommonParams(params).setInterceptorMode(2).build()
        var body = ""
        val client = (RetrofitHolder.getRetrofit(config).callFactory() as OkHttpClient).newBuilder()
            .addNetworkInterceptor { chain -> body = Buffer().also { chain.request().body!!.writeTo(it) }.readUtf8(); chain.proceed(chain.request()) }.build()
        client.newCall(Request.Builder().url(Globals.API_URL + "users/recover")
            .post(FormBody.Builder().add("username", "nobody@example.com").build()).build()).execute().close()
        // Splits on & and decodes each key and value separately. A piece without = maps to itself
        // as both key and value, because substringAfter returns the whole string in that case.
        return body.split("&").filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    }

    /** The form interceptor appends the common parameters to a form body, and they reach the stand-in as they were. */
    @Test
    fun commonParametersReachTheFormAsTheyWere() {
        // Ñ checks that non-ASCII text survives. The second map checks that + and & survive
        // encoding, that username is kept, and that nothing else is added; map equality ignores
        // order.
        assertEquals("Xperia Ñ", sentForm(mapOf("model" to "Xperia Ñ"))["model"])
        assertEquals(mapOf("username" to "nobody@example.com", "model" to "Galaxy S10+ & Co", "locale" to "es_ES"),
            sentForm(linkedMapOf("model" to "Galaxy S10+ & Co", "locale" to "es_ES")))
    }
}
