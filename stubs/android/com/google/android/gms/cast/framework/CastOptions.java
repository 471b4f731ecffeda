package com.google.android.gms.cast.framework;

/** Stand-in for the Cast framework's CastOptions (the Cast framework is not served by the registry): the receiver application and session settings. */
public final class CastOptions {
    private String receiverApplicationId;
    private boolean stopReceiverApplicationWhenEndingSession;
    private boolean resumeSavedSession;

    private CastOptions() {
    }

    /** Builds the options. */
    public static final class Builder {
        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            options.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) {
            options.stopReceiverApplicationWhenEndingSession = stop;
            return this;
        }

        public Builder setResumeSavedSession(boolean resume) {
            options.resumeSavedSession = resume;
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
