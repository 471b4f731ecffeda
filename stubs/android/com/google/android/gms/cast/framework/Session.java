package com.google.android.gms.cast.framework;

/** Stand-in for the Cast framework's Session (the Cast framework is not served by the registry): a session with a receiver, never connected here. */
public abstract class Session {
    public boolean isConnected() {
        return false;
    }
}
