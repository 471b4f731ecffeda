package com.google.android.gms.cast.framework;

/** Stand-in for the Cast framework's CastStateListener (the Cast framework is not served by the registry). */
public interface CastStateListener {
    void onCastStateChanged(int newState);
}
