package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer is not served by the registry). It decodes and renders
 * nothing: it holds its media source, play-when-ready flag, position and volume, and moves through the playback
 * states (prepare: buffering, then ready; stop: idle) reporting each change to its listeners on the looper it was
 * built on, as the real player does.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private AudioAttributes audioAttributes;
    private int playbackState = STATE_IDLE;
    private long position;
    private float volume = 1f;
    private boolean released;

    SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
        this.audioAttributes = audioAttributes;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
    }

    /** Buffers, then is ready; with no media source it stays idle. */
    public void prepare() {
        if (mediaSource == null || released) return;
        setState(STATE_BUFFERING);
        handler.post(() -> setState(STATE_READY));
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    /** The media has no known length (nothing is loaded): C.TIME_UNSET. */
    @Override
    public long getDuration() {
        return Long.MIN_VALUE + 1;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        setState(STATE_IDLE);
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(int state) {
        if (released || playbackState == state) return;
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /** Builds the player. */
    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }
}
