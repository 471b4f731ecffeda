package com.google.ads.interactivemedia.v3.api.player;

/** Stand-in for the IMA SDK's ContentProgressProvider (the IMA ads SDK is not served by the registry; ads are not rebuilt): reports the content's progress. */
public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
