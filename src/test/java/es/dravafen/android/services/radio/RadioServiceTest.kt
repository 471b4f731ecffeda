package es.dravafen.android.services.radio

import android.app.NotificationManager
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionManager
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Process
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.test.platform.app.InstrumentationRegistry
import es.dravafen.android.R
import es.dravafen.android.data.dao.MediaDAO
import es.dravafen.android.testing.ServedDictionary
import es.dravafen.android.testing.TestBackend
import es.dravafen.android.ui.MainActivity
import es.dravafen.android.ui.MainTesting
import es.dravafen.android.ui.feed.idleUntil
import es.dravafen.android.ui.feed.util.views.VCFRadioView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RadioServiceTest.SessionController::class])
class RadioServiceTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    /**
     * What the system's media session service does and Robolectric's does not: a controller's play,
     * pause and stop reach the callback of the session it was made for, and it reads the metadata the
     * session set. Set before the radio service creates its session.
     */
    @Before
    fun mediaSessionService() {
        val sessions = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager::class.java)
        ReflectionHelpers.setField(sessions, "mService", stub(ISessionManager::class.java) { name, args ->
            if (name == "createSession") session(args[1] as ISessionCallback) else null
        })
    }

    private fun session(callback: ISessionCallback): ISession {
        var metadata: MediaMetadata? = null
        val controller = stub(ISessionController::class.java) { command, args ->
            val caller = args.firstOrNull() as? String
            when (command) {
                "play" -> callback.onPlay(caller, Process.myPid(), Process.myUid())
                "pause" -> callback.onPause(caller, Process.myPid(), Process.myUid())
                "stop" -> callback.onStop(caller, Process.myPid(), Process.myUid())
                "getMetadata" -> metadata
                else -> null
            }
        }
        return stub(ISession::class.java) { call, args ->
            if (call == "setMetadata") metadata = args[0] as MediaMetadata?
            if (call == "getController") controller else null
        }
    }

    /** Robolectric's controller keeps metadata of its own; the system's asks its session, as this one does. */
    @Implements(MediaController::class)
    class SessionController : ShadowMediaController() {
        @RealObject
        private lateinit var real: MediaController

        @Implementation
        override fun getMetadata(): MediaMetadata? =
            ReflectionHelpers.getField<ISessionController>(real, "mSessionBinder").metadata
    }

    /** An implementation of [type] that hands its calls to [answer]; what that leaves unanswered gets defaults. */
    private fun <T> stub(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T {
        val binder = Binder()
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, method, args ->
            when (method.name) {
                "asBinder" -> binder
                "equals" -> self === args[0]
                "hashCode" -> System.identityHashCode(self)
                "toString" -> type.simpleName
                else -> answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    else -> if (method.returnType.isInterface) stub(method.returnType) { _, _ -> null } else null
                }
            }
        })
    }

    /**
     * Opens MainActivity as the splash screen does, once the app holds the stand-in's dictionary, which names the
     * station: it creates its MediaConnector and connects it to the radio service.
     */
    private fun open(): MainActivity {
        ServedDictionary.load()
        val activity = MainTesting.open()
        idleUntil("the radio service to connect") { controller(activity) != null }
        return activity
    }

    /** The controller the MediaConnector attached to the activity once connected to VCFRadioService. */
    private fun controller(activity: MainActivity) = MediaControllerCompat.getMediaController(activity)

    private fun state(activity: MainActivity) = controller(activity).playbackState.state

    @Test
    fun theRadioButtonPlaysThenPausesTheStation() {
        val activity = open()
        assertFalse(activity.isRadioPlaying())

        // The first tap opens the radio sheet and presses play: MediaConnector.playMedia, which sends play.
        activity.onRadioButtonClicked()
        idleUntil("the radio to play") { state(activity) == PlaybackStateCompat.STATE_PLAYING }
        assertTrue(activity.isRadioPlaying())
        val station = MediaDAO.getInstance(activity).getMediaModel()!!
        assertEquals(station.source, controller(activity).metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
        // the player loads the station from the stand-in, decodes it and plays it out; the service shows the media notification
        var played = 0
        ShadowAudioTrack.addAudioDataListener { _, audio, _ -> played += audio.size }
        idleUntil("the station's audio") { played > 0 }
        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        assertEquals(station.title, notifications.allNotifications.single().extras.getString(NotificationCompat.EXTRA_TITLE))

        // The next tap, while playing: MediaConnector.pauseMedia, which sends pause.
        activity.onRadioButtonClicked()
        idleUntil("the radio to pause") { state(activity) == PlaybackStateCompat.STATE_PAUSED }
        assertFalse(activity.isRadioPlaying())
    }

    /** Back on the screen while the station plays here, the radio's sheet still shows it playing. */
    @Test
    fun theSheetStillShowsTheStationPlayingAfterTheScreenResumes() {
        val activity = open()
        activity.onRadioButtonClicked()
        idleUntil("the radio to play") { state(activity) == PlaybackStateCompat.STATE_PLAYING }
        val radio = activity.findViewById<VCFRadioView>(R.id.radioView)
        idleUntil("the sheet to show it playing") { radio.isPlaying }

        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnResume(activity)
        assertTrue(radio.isPlaying)
    }

    @Test
    fun theRadioPausesWhenAnotherAppAsksToDuck() {
        val activity = open()
        activity.onRadioButtonClicked()
        idleUntil("the radio to play") { state(activity) == PlaybackStateCompat.STATE_PLAYING }

        // another app's short sound, a navigation prompt, takes the focus for a while and lets others duck
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        shadowOf(audio).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        idleUntil("the radio to pause") { state(activity) == PlaybackStateCompat.STATE_PAUSED }
        assertFalse(activity.isRadioPlaying())
    }

    @Test
    fun withoutAudioFocusTheRadioDoesNotPlay() {
        val activity = open()
        // the radio service's, which runs on the application's context
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)

        activity.onRadioButtonClicked()
        idleUntil("the play request to be handled") { shadowOf(audio).lastAudioFocusRequest != null }
        assertEquals(PlaybackStateCompat.STATE_NONE, state(activity))
        assertFalse(activity.isRadioPlaying())
    }
}
