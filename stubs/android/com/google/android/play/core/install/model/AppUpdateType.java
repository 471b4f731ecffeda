package com.google.android.play.core.install.model;

/**
 * Stand-in for Play Core's AppUpdateType constants (not served by the registry).
 */
public @interface AppUpdateType {
    int IMMEDIATE = 1;
}
