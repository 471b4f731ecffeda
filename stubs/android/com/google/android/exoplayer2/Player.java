package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player interface (ExoPlayer is not served by the registry): the playback states, the
 * listener the app registers and the members the app reads through a Player reference.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    long getCurrentPosition();

    long getDuration();

    /** Receives the player's state changes; every method does nothing unless overridden. */
    interface Listener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onVideoSizeChanged(com.google.android.exoplayer2.video.VideoSize videoSize) {
        }
    }
}
