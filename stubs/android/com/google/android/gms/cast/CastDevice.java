package com.google.android.gms.cast;

/** Stand-in for the Cast framework's CastDevice (the Cast framework is not served by the registry): a receiver device, never found here. */
public final class CastDevice {
    public static final int CAPABILITY_VIDEO_OUT = 1;

    private CastDevice() {
    }

    public String getFriendlyName() {
        return null;
    }

    public boolean hasCapability(int capability) {
        return false;
    }
}
