package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's TransferListener (the library is not served by the registry): told
 * about a data source's transfers; nothing here calls it.
 */
public interface TransferListener {
}
