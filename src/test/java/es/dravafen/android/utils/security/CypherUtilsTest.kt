/*
 * Stores a JSON session string through CypherUtils under Robolectric, then checks that it reads
 * back unchanged, that the raw preferences hold neither the token text nor the plain key, and that
 * after removal a read gives null.
 */
package es.dravafen.android.utils.security

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CypherUtilsTest {

    /** No AndroidKeyStore here: the password falls back to the shifted device id. */
    @Test
    fun sessionIsStoredEncryptedReadBackAndRemoved() {
        val context = RuntimeEnvironment.getApplication()
        val session = """{"access_token":"tok-123","user":{"uuid":"u1"}}"""
        CypherUtils.storeSecureStringPreferences(context, "session_info", session)

        assertEquals(session, CypherUtils.retrieveSecureStringPreference(context, "session_info"))
        // Reads the raw preferences file directly, past CypherUtils, so the next two checks see
        // what was actually stored.
        val raw = context.getSharedPreferences("teal_narwall", Context.MODE_PRIVATE).all
        assertFalse(raw.toString().contains("tok-123"))
        assertFalse(raw.containsKey("session_info"))

        CypherUtils.removeSecurePreference(context, "session_info")
        assertNull(CypherUtils.retrieveSecureStringPreference(context, "session_info"))
    }
}
