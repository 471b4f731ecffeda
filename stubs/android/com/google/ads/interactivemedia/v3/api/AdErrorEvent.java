package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdErrorEvent (the IMA ads SDK is not served by the registry; ads are not rebuilt): an ad failed to load or play. */
public final class AdErrorEvent {
    AdErrorEvent() {
    }

    /** Told of ad errors. */
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }
}
