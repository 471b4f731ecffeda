package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdsManager (the IMA ads SDK is not served by the registry; ads are not rebuilt): plays loaded ads; none are ever loaded here. */
public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void destroy();
}
