package com.google.ads.interactivemedia.v3.api;

/** Stand-in for the IMA SDK's ImaSdkSettings (the IMA ads SDK is not served by the registry; ads are not rebuilt). */
public final class ImaSdkSettings {
    ImaSdkSettings() {
    }
}
