package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's constants (the library is not served by the registry): the audio
 * content type and usage the radio's player is given.
 */
public final class C {
    public static final int CONTENT_TYPE_MUSIC = 2;
    public static final int USAGE_MEDIA = 1;

    private C() {
    }
}
