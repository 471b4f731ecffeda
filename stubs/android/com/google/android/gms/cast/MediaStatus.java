package com.google.android.gms.cast;

/** Stand-in for the Cast framework's MediaStatus (the Cast framework is not served by the registry): a receiver's player state. */
public final class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    private MediaStatus() {
    }

    public int getPlayerState() {
        return PLAYER_STATE_IDLE;
    }
}
