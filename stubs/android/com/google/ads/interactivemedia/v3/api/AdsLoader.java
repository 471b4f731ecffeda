package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IMA SDK's AdsLoader (the IMA ads SDK is not served by the registry; ads are not rebuilt): no ad server is reached, so every request ends in an ad
 * error, reported on the main looper as the SDK reports a failed load, and no ads manager is ever loaded.
 */
public final class AdsLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(AdsRequest request) {
        handler.post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(new AdErrorEvent());
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        errorListeners.clear();
        loadedListeners.clear();
    }

    /** Told when an ads manager has loaded. */
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
