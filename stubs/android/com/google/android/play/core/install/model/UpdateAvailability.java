package com.google.android.play.core.install.model;

/**
 * Stand-in for Play Core's UpdateAvailability constants (not served by the registry).
 */
public @interface UpdateAvailability {
    int UPDATE_NOT_AVAILABLE = 1;
    int UPDATE_AVAILABLE = 2;
}
