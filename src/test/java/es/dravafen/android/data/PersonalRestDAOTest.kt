package es.dravafen.android.data

import es.dravafen.android.data.dao.RestMembershipDAO
import es.dravafen.android.data.dao.RestSessionDAO
import es.dravafen.android.data.dao.RestUserDAO
import es.dravafen.android.data.events.RelationshipUpdateEvent
import es.dravafen.android.data.events.SaveUserEvent
import es.dravafen.android.data.events.SessionEvent
import es.dravafen.android.data.events.SubscriptionRelationshipsEvent
import es.dravafen.android.data.model.UserModel
import es.dravafen.android.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The users, sessions and memberships endpoints through the app's Rest*DAO classes against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PersonalRestDAOTest {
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

    private fun login(code: String = "MAGIC1234"): UserModel {
        RestSessionDAO(context).createSessionWithMagicLinkCodeDeeplinking(code, context.packageName, null)
        return catcher.await(SessionEvent::class.java).session!!.user!!
    }

    /** The magic-link code signs in: the session's token is stored and carried by later calls. */
    @Test
    fun magicLinkLoginIssuesAToken() {
        val user = login()
        val sessions = RestSessionDAO(context)
        assertTrue(sessions.isUserLoggedIn())
        assertTrue(sessions.getAccessToken()!!.length >= 16)
        assertEquals(user.uuid, RestUserDAO(context).storedUser?.uuid)
    }

    /** After signing out, another user's login is seen as a change of user; the first user's is not. */
    @Test
    fun anotherUsersLoginIsSeenAsAChangeOfUser() {
        val sessions = RestSessionDAO(context)
        login()
        assertFalse(sessions.hasUserChangedSinceLogout())
        sessions.deleteSessionLocally()
        login("MAGIC2468")
        assertTrue(sessions.hasUserChangedSinceLogout())
    }

    /** GET the profile, PUT a change, and the next GET carries it. */
    @Test
    fun aSavedProfileChangeIsReadBack() {
        val users = RestUserDAO(context)
        val uuid = login().uuid!!
        users.getUser(uuid, null)
        val profile = catcher.await(SaveUserEvent::class.java).user!!
        val city = if (profile.city == "Valencia") "Springfield" else "Valencia"
        users.saveUser(profile.copy(city = city), null)
        assertEquals(city, catcher.await(SaveUserEvent::class.java).user?.city)
        users.getUser(uuid, null)
        assertEquals(city, catcher.await(SaveUserEvent::class.java).user?.city)
    }

    /** Accepting a family relationship: the next GET of the relationships shows it verified. */
    @Test
    fun anAcceptedRelationshipIsVerifiedInTheNextGet() {
        val uuid = login().uuid!!
        val memberships = RestMembershipDAO(context)
        memberships.updateRelationship(true, "rel-2", "u-paula")
        assertTrue(catcher.await(RelationshipUpdateEvent::class.java).isSuccess)
        memberships.getSubscriptionRelationships(uuid)
        val relationships = catcher.await(SubscriptionRelationshipsEvent::class.java).relationships!!
        assertTrue(relationships.single { it.relationship.uuid == "rel-2" }.relationship.verified)
    }
}
