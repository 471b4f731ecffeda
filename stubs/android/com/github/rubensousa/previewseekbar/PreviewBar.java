package com.github.rubensousa.previewseekbar;

/** Stand-in for previewseekbar's PreviewBar (not served by the registry): a seek bar with a preview. */
public interface PreviewBar {
    /** Told when the user starts, moves and stops scrubbing. */
    interface OnScrubListener {
        void onScrubStart(PreviewBar previewBar);

        void onScrubMove(PreviewBar previewBar, int progress, boolean fromUser);

        void onScrubStop(PreviewBar previewBar);
    }
}
