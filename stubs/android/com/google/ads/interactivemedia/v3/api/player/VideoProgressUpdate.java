package com.google.ads.interactivemedia.v3.api.player;

/** Stand-in for the IMA SDK's VideoProgressUpdate (the IMA ads SDK is not served by the registry; ads are not rebuilt): a position within a duration, in milliseconds. */
public final class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long currentTimeMs;
    private final long durationMs;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTimeMs = currentTimeMs;
        this.durationMs = durationMs;
    }
}
