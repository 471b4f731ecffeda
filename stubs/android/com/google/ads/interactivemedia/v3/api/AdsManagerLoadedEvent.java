package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's AdsManagerLoadedEvent (the IMA ads SDK is not served by the registry; ads are not rebuilt): carries the loaded ads manager. */
public final class AdsManagerLoadedEvent {
    private final AdsManager adsManager;

    AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}
