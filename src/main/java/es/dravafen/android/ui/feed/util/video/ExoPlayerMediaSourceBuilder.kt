package es.dravafen.android.ui.feed.util.video

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.y0_2
import k6.a1_2
import p5.h0_2
import p5.t_2

class ExoPlayerMediaSourceBuilder(private val context: Context) {

    companion object {
        private const val APPLICATION_NAME = "Example Club"
    }

    private var uri: Uri? = null
    private var streamType: Int = 0

    /**
     * Builds a new source on every read. Returns null before setUri or for a stream type outside
     * 0, 1, 2 and 4.
     */
    val mediaSource: t_2?
        get() {
            val uri = this.uri ?: return null
            var mediaSourceType: t_2

            val httpDataSourceFactory = j6.t_2.b_2()
                .d(8000)
                .f(a1_2.q0(context, APPLICATION_NAME))
                .e(8000)
                .c(true)

            val mediaItem = y0_2.c(uri)

            // stream type as detected from the last path segment of the uri
            when (streamType) {
                0 -> mediaSourceType = DashMediaSource.Factory(httpDataSourceFactory).a(mediaItem)
                1 -> mediaSourceType = SsMediaSource.Factory(httpDataSourceFactory).a(mediaItem)
                2 -> mediaSourceType = HlsMediaSource.Factory(httpDataSourceFactory).a(mediaItem)
                4 -> mediaSourceType = h0_2.b_2(httpDataSourceFactory).b(mediaItem)
                else -> return null
            }

            return mediaSourceType
        }

    fun setUri(newUri: Uri) {
        uri = newUri
        // A URI without a path segment is passed as an empty string rather than null.
        streamType = a1_2.w0(newUri.lastPathSegment ?: "")
    }

}
