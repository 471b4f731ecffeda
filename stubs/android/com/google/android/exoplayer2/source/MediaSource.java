package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

/** Stand-in for ExoPlayer 2's MediaSource (ExoPlayer is not served by the registry): what a player is given to play. */
public interface MediaSource {
    MediaItem getMediaItem();
}
