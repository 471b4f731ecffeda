package com.google.firebase;

/** Stand-in for Firebase's FirebaseOptions (Firebase is not configured here): the settings of an app, none set. */
public final class FirebaseOptions {
    private FirebaseOptions() {
    }

    /** Builds options, copying those given. */
    public static final class Builder {
        public Builder() {
        }

        public Builder(FirebaseOptions options) {
        }

        public FirebaseOptions build() {
            return new FirebaseOptions();
        }
    }
}
