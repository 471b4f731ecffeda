package com.google.android.exoplayer2;

import android.net.Uri;

/** Stand-in for ExoPlayer 2's MediaItem (ExoPlayer is not served by the registry): the URI of what to play. */
public final class MediaItem {
    public final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(Uri uri) {
        return new MediaItem(uri);
    }
}
