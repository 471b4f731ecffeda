/*
 * Adds no behaviour of its own: the detector and its Result only forward constructor arguments up
 * the QuadDetector chain, so the quad still comes from getQuad.
 */
package com.microblink.entities.detectors.quad;

import android.os.Parcel;

public abstract class QuadWithSizeDetector extends QuadDetector {
    protected QuadWithSizeDetector(long constructor, Result detectorResult) {
        super(constructor, detectorResult);
    }

    protected QuadWithSizeDetector(long constructor, Result detectorResult, Parcel in) {
        super(constructor, detectorResult, in);
    }

    public static abstract class Result extends QuadDetector.Result {
        protected Result(long nativeHandle) {
            super(nativeHandle);
        }

    }
}
