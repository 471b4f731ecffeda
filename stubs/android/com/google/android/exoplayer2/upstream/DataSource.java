package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2's DataSource (ExoPlayer is not served by the registry): where media bytes come from. */
public interface DataSource {
    /** Makes data sources; media source factories take one. */
    interface Factory {
    }
}
