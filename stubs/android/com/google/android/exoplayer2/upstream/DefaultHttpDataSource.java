package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2's DefaultHttpDataSource (ExoPlayer is not served by the registry): HTTP settings only. */
public final class DefaultHttpDataSource implements DataSource {
    private DefaultHttpDataSource() {
    }

    /** Holds the HTTP settings a media source would load with. */
    public static final class Factory implements DataSource.Factory {
        private String userAgent;
        private int connectTimeoutMs;
        private int readTimeoutMs;
        private boolean allowCrossProtocolRedirects;

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Factory setConnectTimeoutMs(int connectTimeoutMs) {
            this.connectTimeoutMs = connectTimeoutMs;
            return this;
        }

        public Factory setReadTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Factory setAllowCrossProtocolRedirects(boolean allowCrossProtocolRedirects) {
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            return this;
        }
    }
}
