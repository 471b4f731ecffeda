/*
 * Supplies the playback service with one live radio item, whose metadata is built from the single
 * media model that MediaDAO returns. getDefaultMusic and getMusicMetadata both read that model
 * again on each call, ignore any id passed in, and label the result with one fixed media id,
 * returning null when the DAO has no model. The catalog, queue and navigation hooks do nothing or
 * return fixed answers: there is no next item, no queue, and the item is always reported as live.
 * isInitialized compares mCurrentState with INITIALIZED.
 */
package es.dravafen.android.services.radio

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

import es.dravafen.android.data.dao.MediaDAO

import media.player.base.playback.provider.MusicProvider

class VCFMusicProvider(source: MediaDAO) : MusicProvider() {

    private var mSource: MediaDAO
    /**
     * Fixed media id put on every metadata object this provider returns, whatever id the caller
     * asked for.
     */
    private val mediaId = "VALENCIA CF_RADIO"

    /**
     * Volatile so that a thread reading the state sees the latest value written by another thread.
     */
    @Volatile
    private var mCurrentState = State.NON_INITIALIZED

    enum class State {
        NON_INITIALIZED, INITIALIZING, INITIALIZED
    }

    init {
        mSource = source
    }

    fun getDefault(): Collection<Any> {
        return mutableListOf()
    }

    override fun getDefaultMusic(): MediaMetadataCompat? {
        // The model is read again on each call, so the metadata follows what the DAO holds now. A
        // null model gives null metadata.
        val media = mSource.getMediaModel()
        return media?.let {
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, it.subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, it.image)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.source)
                .build()
        }
    }

    override fun create() {
        // Do Nothing
    }

    override fun getMusicCatalog(callback: MusicProvider.Callback?) {
        // Do Nothing
    }

    fun updateMusicArt(musicId: String, bitmap: Bitmap, icon: Bitmap) {
        // Do Nothing
    }

    fun updateMusicMetadata(musicId: String) {
        // Do Nothing
    }

    override fun playFromMediaId(mediaId: String?, extras: Bundle?) {
        // Do Nothing
    }

    /**
     * The requested id is not used, so the result matches getDefaultMusic for any argument,
     * including null.
     */
    override fun getMusicMetadata(extractMusicIDFromMediaID: String?): MediaMetadataCompat? {
        val media = mSource.getMediaModel()
        return media?.let {
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, it.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, it.subtitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, it.image)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.source)
                .build()
        }
    }

    override fun getMusics(
        parentId: String,
        resources: Resources
    ): MutableList<MediaBrowserCompat.MediaItem> {
        // The provider has no browsable children, so any parentId gives an empty list.
        return mutableListOf()
    }

    /**
     * Returns false because there is no following item in a single stream.
     */
    override fun next(): Boolean {
        return false
    }

    override fun previous() {
        // Do Nothing
    }

    override fun hasNewMedia(): Boolean {
        return false
    }

    override fun hasMultipleItemsInQueue(): Boolean {
        return false
    }

    override fun destroy() {
        // Do Nothing
    }

    /**
     * Returns true because the provider serves only a live stream.
     */
    override fun isCurrentMediaLive(): Boolean {
        return true
    }

    override fun isInitialized(): Boolean {
        return mCurrentState == State.INITIALIZED
    }
}
