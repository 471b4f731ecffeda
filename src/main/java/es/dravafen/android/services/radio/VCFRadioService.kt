/*
 * Radio playback service that connects the base PlaybackService to VCFMusicProvider and
 * VCFNotificationsManager. Both are created lazily the first time the base class asks for them.
 * The provider needs mediaDAO, so onCreate assigns it before super.onCreate(), in case the base
 * onCreate requests the provider. Duration calculation, seeking and next-track hooks are switched
 * off because the stream is live.
 */
package es.dravafen.android.services.radio

import android.app.ActivityManager
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat

import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.PlaybackService

import es.dravafen.android.data.dao.MediaDAO

import media.player.base.playback.provider.MusicProvider

@Suppress("NAME_SHADOWING")
class VCFRadioService : PlaybackService() {

    //Media
    private lateinit var mediaDAO: MediaDAO

    private val musicProvider by lazy {
        initMusicProvider()
    }

    private val notificationManager by lazy {
        initNotificationsManager()
    }

    override fun onCreate() {
        mediaDAO = MediaDAO.getInstance(this)
        super.onCreate()
    }

    override fun getMusicProvider(): MusicProvider = musicProvider

    override fun getMediaNotificationManager(): MediaNotificationManager = notificationManager

    /**
     * The stream address is read from METADATA_KEY_MEDIA_URI, which VCFMusicProvider fills from
     * the model's source.
     */
    override fun getSourceUrl(track: MediaMetadataCompat) =
        track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)

    override fun startPlaybackService() {
        // The service is started only while the process is foreground or visible, because starting
        // a service from the background can be refused on newer Android versions.
        if (isForeground()) {
            startService(Intent(applicationContext, VCFRadioService::class.java))
        }
    }

    override fun shouldCalculateDuration() = false

    /**
     * A seek step of zero milliseconds, since a live stream has no fixed position to jump within.
     */
    override fun getFixedSeekMillis() = 0L

    override fun currentTrackDuration(duration: Long?) {
        // Do nothing.
    }

    override fun playNextTrack() {
        // Do nothing.
    }

    private fun initMusicProvider() =
        VCFMusicProvider(mediaDAO)

    private fun initNotificationsManager(): VCFNotificationsManager =
        VCFNotificationsManager(this)

    private fun isForeground(): Boolean {
        // getMyMemoryState fills the passed object with this process's state. Only its importance
        // is checked against FOREGROUND and VISIBLE.
        val appProcessInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

}
