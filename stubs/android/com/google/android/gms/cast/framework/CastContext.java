package com.google.android.gms.cast.framework;

import android.content.Context;

/**
 * Stand-in for the Cast framework's CastContext (the Cast framework is not served by the registry): a shared context that finds no devices. A state
 * listener is told at once that no devices are available.
 */
public final class CastContext {
    private static CastContext instance;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        listener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE);
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
