package es.dravafen.android.i18n

import app.i18n.TPI18nStorage
import es.dravafen.android.testing.ServedDictionary
import es.dravafen.android.testing.TestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DictionaryDownloadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun theDownloadWorkerFetchesAndStoresTheServedDictionary() {
        val app = RuntimeEnvironment.getApplication()
        val dictionary = ServedDictionary.download()

        val radio = dictionary?.map?.get("setting.radio_player_attributes")
        assertTrue(radio, radio?.contains("/media/radio.wav") == true)
        assertEquals(dictionary?.map, TPI18nStorage.loadDictionary(app, null)?.map)
    }
}
