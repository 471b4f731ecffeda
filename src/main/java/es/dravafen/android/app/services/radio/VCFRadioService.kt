/*
 * Playback service for the radio stream, which plugs VCFMusicProvider and VCFNotificationsManager
 * into PlaybackService. Both are created lazily on first request and kept for the life of the
 * service. The provider needs mediaDAO, so onCreate must assign it before anything asks for the
 * provider. The stream URL comes from each track's media URI. Duration, seeking and track advance
 * are disabled or do nothing.
 */
package es.dravafen.android.app.services.radio

import android.app.ActivityManager
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat

import es.dravafen.android.app.dao.MediaDAO

import media.player.base.playback.provider.MusicProvider
import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.PlaybackService

class VCFRadioService: PlaybackService() {

    private lateinit var mediaDAO: MediaDAO

    private val musicProvider: VCFMusicProvider by lazy { VCFMusicProvider(mediaDAO) }

    private val notificationManager: VCFNotificationsManager by lazy { VCFNotificationsManager(this) }

    private fun isForeground(): Boolean{
        val myProcess = ActivityManager.RunningAppProcessInfo()
        // getMyMemoryState fills in the importance of the calling process.
        ActivityManager.getMyMemoryState(myProcess)
        val myImportance: Int = myProcess.importance

        // Foreground and visible both count. Any lower importance, such as service or cached,
        // returns false.
        return (myImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || myImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
    }

    override fun currentTrackDuration(duration: Long?) { }
    override fun getFixedSeekMillis(): Long = 0L
    override fun shouldCalculateDuration(): Boolean = false

    override fun getMediaNotificationManager(): MediaNotificationManager = notificationManager

    override fun getMusicProvider(): MusicProvider = musicProvider

    override fun getSourceUrl(track: MediaMetadataCompat): String? {
        // Returns the URI that VCFMusicProvider stores, or null when the metadata has no such key.
        return track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
    }

    override fun playNextTrack() { }

    override fun onCreate() {
        // Assigned before super.onCreate() so that anything in the base creation that reaches
        // musicProvider finds mediaDAO set. Reading the lateinit earlier would throw.
        mediaDAO = MediaDAO.getInstance(this)

        super.onCreate()
    }

    override fun startPlaybackService() {
        // Starts the service only while the process is foreground or visible. Otherwise the call
        // does nothing and nothing is retried.
        if(isForeground()){
            this.startService(Intent(applicationContext, VCFRadioService::class.java))
        }
    }
}
