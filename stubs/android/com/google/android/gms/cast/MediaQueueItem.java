package com.google.android.gms.cast;

/** Stand-in for the Cast framework's MediaQueueItem (the Cast framework is not served by the registry): an item of the receiver's queue. */
public final class MediaQueueItem {
    private final MediaInfo media;

    public MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }
}
