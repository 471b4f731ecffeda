package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewBar;
import com.github.rubensousa.previewseekbar.PreviewLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for previewseekbar's PreviewTimeBar (neither it nor ExoPlayer is served by the registry): a plain view
 * that keeps its scrub listeners and preview loader and draws nothing of its own.
 */
public class PreviewTimeBar extends View implements PreviewBar {
    private final List<OnScrubListener> scrubListeners = new ArrayList<>();
    private PreviewLoader previewLoader;
    private boolean previewShown;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrubListener(OnScrubListener listener) {
        if (!scrubListeners.contains(listener)) scrubListeners.add(listener);
    }

    public void setPreviewLoader(PreviewLoader previewLoader) {
        this.previewLoader = previewLoader;
    }

    public void hidePreview() {
        previewShown = false;
    }
}
