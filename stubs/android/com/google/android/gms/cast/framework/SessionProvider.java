package com.google.android.gms.cast.framework;

/** Stand-in for the Cast framework's SessionProvider (the Cast framework is not served by the registry): makes sessions of another kind. */
public abstract class SessionProvider {
}
