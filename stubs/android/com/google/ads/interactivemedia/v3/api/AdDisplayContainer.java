package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

/** Stand-in for the IMA SDK's AdDisplayContainer (the IMA ads SDK is not served by the registry; ads are not rebuilt): the view ads would be shown in. */
public final class AdDisplayContainer {
    private ViewGroup adContainer;

    AdDisplayContainer() {
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
