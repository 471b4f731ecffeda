/*
 * Start and stop callbacks, with NONE as a shared listener whose two methods do nothing.
 */
package app.callbacks;

/**
 * Lifecycle listener callback for lifecycle events
 */
public interface LifecycleListener {

    void onStart();

    void onStop();

    LifecycleListener NONE = new LifecycleListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }
    };

}
