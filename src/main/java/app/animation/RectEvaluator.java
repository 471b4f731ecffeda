/*
 * Animates a Bounds rectangle by moving each of its four edges in a straight line from the start
 * value to the end value. The untyped evaluate call casts both values to Bounds and hands them to
 * interpolate, which builds a new Bounds on every call.
 */
package app.animation;

import android.animation.TypeEvaluator;

import geometry.Bounds;

public class RectEvaluator implements TypeEvaluator {


    /**
     * Linear blend between the two values: with t=0.25, minVal=10 and maxVal=50 this gives
     * 10+0.25*40=20.
     */
    private float lerp(float t, float minVal, float maxVal) {
        return minVal + t * (maxVal - minVal);
    }


    public Bounds interpolate(float t, Bounds startValue, Bounds endValue) {

        float left = lerp(t, startValue.getLeft(), endValue.getLeft());
        float top = lerp(t, startValue.getTop(), endValue.getTop());
        float right = lerp(t, startValue.getRight(), endValue.getRight());
        float bottom = lerp(t, startValue.getBottom(), endValue.getBottom());
        return new Bounds(left, top, right, bottom);

    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction,
                (Bounds) startValue,
                (Bounds) endValue);
    }
}
