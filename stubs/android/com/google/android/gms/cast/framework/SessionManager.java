package com.google.android.gms.cast.framework;

/** Stand-in for the Cast framework's SessionManager (the Cast framework is not served by the registry): with no devices there is never a current session. */
public final class SessionManager {
    SessionManager() {
    }

    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
    }

    public Session getCurrentSession() {
        return null;
    }

    public void endCurrentSession(boolean stopCasting) {
    }
}
