package com.google.android.gms.cast;

/** Stand-in for the Cast framework's MediaLoadOptions (the Cast framework is not served by the registry): how a receiver loads media. */
public final class MediaLoadOptions {
    private boolean autoplay;

    private MediaLoadOptions() {
    }

    /** Builds the options. */
    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
