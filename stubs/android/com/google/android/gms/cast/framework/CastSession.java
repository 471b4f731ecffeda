package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

/** Stand-in for the Cast framework's CastSession (the Cast framework is not served by the registry): no session is ever started, so it has no device. */
public final class CastSession extends Session {
    private CastSession() {
    }

    public CastDevice getCastDevice() {
        return null;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
