package com.google.android.exoplayer2.video;

/** Stand-in for ExoPlayer 2's VideoSize (ExoPlayer is not served by the registry): a video's width and height. */
public final class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
