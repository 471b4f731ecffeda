package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's PlaybackException (ExoPlayer is not served by the registry): a playback failure. */
public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
