package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

/**
 * Stand-in for the Cast framework's RemoteMediaClient (the Cast framework is not served by the registry): the media control of a session. No session
 * exists here, so none is ever handed out; the members are what the app calls.
 */
public final class RemoteMediaClient {
    private RemoteMediaClient() {
    }

    public MediaStatus getMediaStatus() {
        return null;
    }

    public MediaQueueItem getCurrentItem() {
        return null;
    }

    public MediaInfo getMediaInfo() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
    }

    public void registerCallback(Callback callback) {
    }

    public void unregisterCallback(Callback callback) {
    }

    /** Told when the receiver's media status changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
