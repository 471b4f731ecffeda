/*
 * Builds an ExoPlayer media source from the last URI given, choosing DASH, SmoothStreaming, HLS or
 * progressive loading by the content type inferred from the URI's last path segment. setUri stores
 * both the URI and its type. Each getMediaSource call creates a new HTTP data source factory and a
 * new source. It returns null until a URI is set.
 */
package es.dravafen.android.feed.util.video

import android.content.Context
import android.net.Uri

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

class ExoPlayerMediaSourceBuilder  constructor(private val context: Context) {
    companion object {
        /**
         * Used to build the HTTP User-Agent string.
         */
        private const val APPLICATION_NAME = "Example App"
    }

    private var uri: Uri? = null
    /**
     * Holds a C.TYPE_* value written by setUri.
     */
    private var streamType = 0
    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.Builder(context)
            .build()

    fun getMediaSource(): MediaSource? {
        if (uri == null)
            return null

        // The arguments are the user agent, no transfer listener, the default connect and read
        // timeouts, and true, which allows redirects between http and https.
        val dataSourceFactory = DefaultHttpDataSourceFactory(
            Util.getUserAgent(context, APPLICATION_NAME), null,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true
        )
        var mediaSourceFactory: MediaSource? = null
        // A type matching none of these branches leaves the result null.
        when (streamType) {
            C.TYPE_DASH -> {
                mediaSourceFactory = DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri!!))
            }

            C.TYPE_SS -> {

                mediaSourceFactory = SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri!!))
            }

            C.TYPE_HLS -> {

                mediaSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri!!))
            }
            C.TYPE_OTHER -> {

                mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri!!))
            }
        }
        return mediaSourceFactory

    }

    fun setUri(newUri: Uri) {
        uri = newUri
        // For example, a path ending in ".m3u8" infers HLS and one ending in ".mpd" infers DASH; a
        // URI with no path segment is matched against an empty string.
        streamType = Util.inferContentType(newUri?.lastPathSegment ?: "")
    }

}
