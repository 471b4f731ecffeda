package com.github.rubensousa.previewseekbar;

/** Stand-in for previewseekbar's PreviewLoader (not served by the registry): loads the preview of a position. */
public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
