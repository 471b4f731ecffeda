package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for previewseekbar's PreviewTimeBar (not served by the registry): ExoPlayer's DefaultTimeBar, which tells
 * its preview-bar listeners when the user starts, moves and stops scrubbing and, while the preview is shown, asks its
 * preview loader for the preview of each position scrubbed to. It draws no preview frame of its own.
 */
public class PreviewTimeBar extends DefaultTimeBar implements PreviewBar {
    private final List<PreviewBar.OnScrubListener> scrubListeners = new ArrayList<>();
    private PreviewLoader previewLoader;
    private long duration;
    private boolean previewShown;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                previewShown = true;
                for (PreviewBar.OnScrubListener listener : new ArrayList<>(scrubListeners)) {
                    listener.onScrubStart(PreviewTimeBar.this);
                }
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                for (PreviewBar.OnScrubListener listener : new ArrayList<>(scrubListeners)) {
                    listener.onScrubMove(PreviewTimeBar.this, (int) position, true);
                }
                if (previewShown && previewLoader != null) previewLoader.loadPreview(position, duration);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                previewShown = false;
                for (PreviewBar.OnScrubListener listener : new ArrayList<>(scrubListeners)) {
                    listener.onScrubStop(PreviewTimeBar.this);
                }
            }
        });
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    public void addOnScrubListener(PreviewBar.OnScrubListener listener) {
        if (!scrubListeners.contains(listener)) scrubListeners.add(listener);
    }

    public void setPreviewLoader(PreviewLoader previewLoader) {
        this.previewLoader = previewLoader;
    }

    public void hidePreview() {
        previewShown = false;
    }
}
