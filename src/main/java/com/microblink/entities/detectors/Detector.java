package com.microblink.entities.detectors;

import android.os.Parcel;

import com.microblink.entities.Entity;

/**
 * Base class for all Detectors.
 */
public abstract class Detector extends Entity {

    protected Detector(long constructor, Result detectorResult) {
        super(constructor, detectorResult);
    }

    protected Detector(long constructor, Result detectorResult, Parcel in) {
        super(constructor, detectorResult, in);
    }

    /**
     * Base class for results produced by all Detector
     */
    public static abstract class Result extends NativeResult {

        protected Result(long nativeResultHandle) {
            super(nativeResultHandle);
        }

        /**
         * This result can never be empty
         */
        @Override
        protected final boolean isEmpty() {
            // Final, so no detector result can report itself empty, whatever the detection
            // produced.
            return false;
        }
    }

}
