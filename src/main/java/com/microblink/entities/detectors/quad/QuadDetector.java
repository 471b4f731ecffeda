/*
 * Exposes a detector whose native result holds a quadrilateral; the Result subclass reads it from
 * native code on demand and wraps it as a Quadrilateral.
 */
package com.microblink.entities.detectors.quad;

import android.os.Parcel;

import com.microblink.entities.detectors.Detector;
import com.microblink.geometry.Quadrilateral;

/**
 * Detector for detecting a quadrilateral in the image
 */
public abstract class QuadDetector extends Detector {

    protected QuadDetector(long constructor, Result detectorResult) {
        super(constructor, detectorResult);
    }

    protected QuadDetector(long constructor, Result detectorResult, Parcel in) {
        super(constructor, detectorResult, in);
    }

    public static abstract class Result extends Detector.Result {
        protected Result(long nativeResultHandle) {
            super(nativeResultHandle);
        }

        public Quadrilateral getQuad() {
            // Each call fills a fresh eight-float buffer through the native context and builds a
            // new Quadrilateral, so nothing is cached between calls.
            float[] points = new float[8];
            nativeGetQuad(getNativeContext(), points);
            return new Quadrilateral(points);
        }

        @Override
        public String toString() {
            // Goes through getQuad, so every string conversion queries the native result again.
            return getQuad().toString();
        }

        private static native void nativeGetQuad(long nativePtr, float[] quad);
    }
}
