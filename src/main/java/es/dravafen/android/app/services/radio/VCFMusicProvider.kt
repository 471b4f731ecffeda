/*
 * Serves one live radio station as media metadata. getDefaultMusic and getMusicMetadata each read
 * the current media model from the MediaDAO and copy its title, subtitle, image and source into a
 * MediaMetadataCompat under one fixed media id. The queue, catalog, browsing and navigation
 * overrides return empty lists or false, or do nothing, so the player only ever sees that one
 * item. The media URI stored here is the value VCFRadioService.getSourceUrl reads back to play.
 */
package es.dravafen.android.app.services.radio

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

import es.dravafen.android.app.dao.MediaDAO

import media.player.base.playback.provider.MusicProvider

class VCFMusicProvider(source: MediaDAO) : MusicProvider() {

    enum class State{
        NON_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    /**
     * Every item built here gets this id, whatever id the caller asked for.
     */
    private val mediaId = "SAMPLE CLUB_RADIO"

    private var mSource: MediaDAO = source

    /**
     * Volatile so that a read on any thread sees the latest write to the state.
     */
    @Volatile
    private var mCurrentState = State.NON_INITIALIZED

    override fun hasNewMedia(): Boolean = false
    override fun playFromMediaId(musicId: String?, extras: Bundle?) { }
    override fun hasMultipleItemsInQueue(): Boolean = false
    override fun updateMusicArt(musicId: String, bitmap: Bitmap, icon: Bitmap) { }

    /**
     * Reports the stream as live, in contrast to the fixed-length tracks the other overrides would
     * describe.
     */
    override fun isCurrentMediaLive(): Boolean = true
    override fun getDefault(): Collection<MediaMetadataCompat> = ArrayList()

    override fun updateMusicMetadata(musicId: String) { }
    override fun getMusicCatalog(callback: MusicProvider.MusicCatalogCallback?) { }

    override fun isInitialized(): Boolean = mCurrentState == State.INITIALIZED

    override fun create() { }
    override fun destroy() { }
    override fun next(): Boolean = false
    override fun previous() { }

    override fun getMusics(parentId: String, resources: Resources): MutableList<MediaBrowserCompat.MediaItem> {
        return ArrayList()
    }

    override fun getDefaultMusic(): MediaMetadataCompat? {
        // With no model in the DAO this returns null and builds nothing.
        val media = mSource.getMediaModel() ?: return null
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, this.mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, media.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, media.subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, media.image)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, media.source)
            .build()
    }

    override fun getMusicMetadata(mediaId: String?): MediaMetadataCompat? {
        // The mediaId argument is not consulted. Any requested id yields the same station
        // metadata, keyed by the mediaId field.
        val media = mSource.getMediaModel() ?: return null
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, this.mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, media.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, media.subtitle)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, media.image)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, media.source)
            .build()
    }

}
