/*
 * Easing curves that map a progress value k, meant to run from 0 to 1, to an eased value. OutBack
 * and OutCircle are built as 1 minus the In curve at 1 − k. InOutBack and InOutCircle run the In
 * curve over the first half and the Out curve over the second, each scaled by 0.5. The Bounce and
 * Expo curves delegate to private versions that take elapsed time, start, change and duration.
 * They pass start 0, change 1 and duration 1, so the time equals k.
 */
package com.zaldedor.fphiselphidwidgetcore;

public class Easing {
    /**
     * A cubic minus a sine term that vanishes at k = 0 and k = 1. At k = 0.25 it gives 0.015625 −
     * 0.05·sin(π/4) ≈ −0.0197, dipping below 0.
     */
    public static float InBack(float k) {
        return (float) (k * k * k - 0.2f * k * Math.sin(k * Math.PI));
    }

    public static float InBounce(float k) {
        return InBounce(k, 0.0f, 1.0f, 1.0f);
    }

    /**
     * Needs k in [−1, 1]; beyond that the square root argument is negative and the result is NaN.
     */
    public static float InCircle(float k) {
        return (float) (1.0 - Math.sqrt(1 - k * k));
    }

    public static float InElastic(float k) {
        // At k = 0, 0.04 / k is infinite and sin(0) is zero, so 0 is returned directly.
        if (k == 0.0f) return 0.0f;
        return (float) (1.0 + (0.04 - 0.04 / k) * Math.sin(25.0f * k));
    }

    public static float InExpo(float k) {
        return InExpo(k, 0.0f, 1.0f, 1.0f);
    }

    public static float InOutBack(float k) {
        return k < 0.5 ? 0.5f * InBack(2.0f * k) : 0.5f * OutBack(2.0f * k - 1.0f) + 0.5f;
    }

    public static float InOutBounce(float k) {
        return InOutBounce(k, 0.0f, 1.0f, 1.0f);
    }

    public static float InOutCircle(float k) {
        return k < 0.5 ? 0.5f * InCircle(2.0f * k) : 0.5f * OutCircle(2.0f * k - 1.0f) + 0.5f;
    }

    public static float InOutElastic(float k) {
        float k2 = (float) (k - 0.5);
        return (float) (k2 < 0.0f ? (0.01 + 0.01 / k2) * Math.sin(50.0f * k2) : 1.0 + (0.02 - 0.01 / k2) * Math.sin(50.0f * k2));
    }

    public static float InOutExpo(float k) {
        return InOutExpo(k, 0.0f, 1.0f, 1.0f);
    }

    public static float InOutSin(float k) {
        // Equals (1 − cos(πk)) / 2, which rises from 0 to 1 with zero slope at both ends.
        return (float) ((1.0 + Math.sin(Math.PI * k - Math.PI / 2)) / 2);
    }

    public static float InSin(float k) {
        // Equals 1 − cos(πk / 2).
        return (float) (1.0 + Math.sin(Math.PI / 2 * k - Math.PI / 2));
    }

    public static float OutBack(float k) {
        return 1.0f - InBack(1.0f - k);
    }

    public static float OutBounce(float k) {
        return OutBounce(k, 0.0f, 1.0f, 1.0f);
    }

    public static float OutCircle(float k) {
        return 1.0f - InCircle(1.0f - k);
    }

    public static float OutElastic(float k) {
        // At k = 1, dividing by k − 1 would give NaN, so 1 is returned directly.
        if (k == 1.0f) return 1.0f;
        return (float) (0.04 * k / (double) (k - 1) * Math.sin(25.0f * (k - 1.0f)));
    }

    public static float OutExpo(float k) {
        return OutExpo(k, 0.0f, 1.0f, 1.0f);
    }

    public static float OutSin(float k) {
        return (float) Math.sin((Math.PI / 2) * k);
    }

    // t: elapsed time, b: start value, c: change in value, d: duration
    private static float InBounce(float t, float b, float c, float d) {
        // Mirrors OutBounce in time: with b = 0 and c = d = 1, InBounce(k) = 1 − OutBounce(1 − k).
        return c - OutBounce(d - t, 0, c, d) + b;
    }

    private static float OutBounce(float t, float b, float c, float d) {
        // t is divided by d first, then split into four parabola segments at 1/2.75, 2/2.75 and
        // 2.5/2.75, each shifting t to its own centre. For example, k = 0.5 falls in the second
        // segment: 0.5 − 1.5/2.75 ≈ −0.04545, squared times 7.5625 is 0.015625, plus 0.75 gives
        // 0.765625.
        if ((t /= d) < (1 / 2.75f)) {
            return c * (7.5625f * t * t) + b;
        } else if ((t < (2 / 2.75f))) {
            return c * (7.5625f * (t -= (1.5f / 2.75f)) * t + .75f) + b;
        } else if (t < (2.5 / 2.75)) {
            return c * (7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f) + b;
        } else {
            return c * (7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f) + b;
        }
    }

    private static float InExpo(float t, float b, float c, float d) {
        // t == 0 returns b exactly, since the formula would otherwise give c·2^(−10) ≈ 0.000977c
        // above it.
        return (t == 0) ? b : c * (float) Math.pow(2, 10 * (t / d - 1)) + b;
    }

    private static float InOutBounce(float t, float b, float c, float d) {
        // The first half plays InBounce at double speed, scaled by 0.5. The second half plays
        // OutBounce from t·2 − d, scaled by 0.5 and lifted by c/2.
        return (t < d / 2) ? InBounce(t * 2, 0, c, d) * .5f + b : OutBounce(t * 2 - d, 0, c, d) * .5f + c * .5f + b;
    }

    private static float InOutExpo(float t, float b, float c, float d) {
        if (t == 0) {
            return b;
        }
        if (t == d) {
            return b + c;
        }
        // Dividing t by d/2 rescales it to run from 0 to 2. Below 1 is the rising half; otherwise
        // --t moves t back into 0..1 for the flattening exponential.
        if ((t /= d / 2) < 1) {
            return c / 2 * (float) Math.pow(2, 10 * (t - 1)) + b;
        }
        return c / 2 * (-(float) Math.pow(2, -10 * --t) + 2) + b;
    }

    private static float OutExpo(float t, float b, float c, float d) {
        // t == d returns b + c exactly, instead of the formula's c·(1 − 2^(−10)) + b.
        return (t == d) ? b + c : c * (-(float) Math.pow(2, -10 * t / d) + 1) + b;
    }

    public static float InCubic(float k) {
        return k * k * k;
    }

    public static float InOutCubic(float k) {
        // Doubling k splits the curve at 1. For example, k = 0.75 becomes 1.5, then (−0.5)^3 + 2 =
        // 1.875, halved to 0.9375.
        k *= 2;

        if (k < 1) return 0.5f * k * k * k;
        return 0.5f * ((k -= 2) * k * k + 2);
    }

    public static float InOutQuad(float k) {
        // The second branch is −2k² + 4k − 1, which meets 2k² at k = 0.5 with value 0.5.
        return k < 0.5 ? 2.0f * k * k : (4.0f - 2.0f * k) * k - 1.0f;
    }

    public static float InOutQuart(float k) {
        if ((k *= 2) < 1) return 0.5f * k * k * k * k;
        return -0.5f * ((k -= 2) * k * k * k - 2);
    }

    public static float InOutQuint(float k) {
        if ((k *= 2) < 1) return 0.5f * k * k * k * k * k;
        return 0.5f * ((k -= 2) * k * k * k * k + 2);
    }

    public static float InQuad(float k) {
        return k * k;
    }

    public static float InQuart(float k) {
        return k * k * k * k;
    }

    public static float InQuint(float k) {
        return k * k * k * k * k;
    }

    public static float OutCubic(float k) {
        // --k decrements k before the multiplications read it, so this is (k − 1)^3 + 1; OutQuart
        // and OutQuint use the same trick.
        return --k * k * k + 1;
    }

    public static float OutQuad(float k) {
        return -k * (k - 2);
    }

    public static float OutQuart(float k) {
        return -(--k * k * k * k - 1);
    }

    public static float OutQuint(float k) {
        return --k * k * k * k * k + 1;
    }

    public static float SmoothStep(float k) {
        // Equals 3k² − 2k³: 0 and 1 at the ends, with zero slope there.
        return k * k * (3 - 2.0f * k);
    }

    public static float SmootherStep(float k) {
        // Equals 6k^5 − 15k^4 + 10k^3, which also has zero second derivative at k = 0 and k = 1.
        return k * k * k * (k * (6 * k - 15) + 10);
    }
}
