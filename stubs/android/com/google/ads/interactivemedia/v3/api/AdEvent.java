package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdEvent (the IMA ads SDK is not served by the registry; ads are not rebuilt): an event of ad playback. */
public interface AdEvent {
    AdEventType getType();

    /** The event types the app handles. */
    enum AdEventType {
        LOADED,
        CONTENT_PAUSE_REQUESTED,
        CONTENT_RESUME_REQUESTED,
        ALL_ADS_COMPLETED
    }

    /** Told of ad events. */
    interface AdEventListener {
        void onAdEvent(AdEvent event);
    }
}
