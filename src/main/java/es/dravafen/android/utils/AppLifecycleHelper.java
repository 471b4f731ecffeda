/*
 * Offers a static register method whose empty body returns at once.
 */
package es.dravafen.android.utils;

public abstract class AppLifecycleHelper {

    public static void register() {
    }
}
