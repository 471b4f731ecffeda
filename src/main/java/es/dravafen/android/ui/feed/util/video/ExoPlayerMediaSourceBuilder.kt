/*
 * Builds an ExoPlayer MediaSource for the most recently set URI. It chooses DASH, SmoothStreaming,
 * HLS or progressive loading from the stream type inferred when the URI is set. Each read of
 * mediaSource creates a fresh HTTP factory and source, so every player rebuild gets its own
 * instance. The getter returns null until setUri has been called.
 */
package es.dravafen.android.ui.feed.util.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util

class ExoPlayerMediaSourceBuilder(private val context: Context) {

    companion object {
        private const val APPLICATION_NAME = "Example Club"
    }

    private var uri: Uri? = null
    /**
     * Kept in step with uri by setUri and read only by the mediaSource getter.
     */
    private var streamType: Int = 0

    val mediaSource: MediaSource?
        get() {
            val uri = this.uri ?: return null
            var mediaSourceType: MediaSource

            // Connects and reads time out after 8000 ms each, and redirects between http and https
            // are followed.
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setConnectTimeoutMs(8000)
                .setUserAgent(Util.getUserAgent(context, APPLICATION_NAME))
                .setReadTimeoutMs(8000)
                .setAllowCrossProtocolRedirects(true)

            val mediaItem = MediaItem.fromUri(uri)

            // stream type as detected from the last path segment of the uri
            when (streamType) {
                // Any type value outside these four makes the getter return null, which leaves the
                // player unprepared.
                C.CONTENT_TYPE_DASH -> mediaSourceType = DashMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
                C.CONTENT_TYPE_SS -> mediaSourceType = SsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
                C.CONTENT_TYPE_HLS -> mediaSourceType = HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
                C.CONTENT_TYPE_OTHER -> mediaSourceType = ProgressiveMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem)
                else -> return null
            }

            return mediaSourceType
        }

    fun setUri(newUri: Uri) {
        uri = newUri
        // Only the last path segment is inspected, e.g. one ending in .m3u8 selects HLS; a URI
        // without a path passes an empty string.
        streamType = Util.inferContentType(newUri.lastPathSegment ?: "")
    }

}
