/*
 * Easing curves that map progress p, normally from 0 to 1, to an eased value that starts at 0 and
 * ends at 1. Some curves overshoot or dip outside that range on the way. The private overloads
 * take b as the start value, c as the change and d as the duration. The public one-argument
 * versions call them with 0, 1 and 1.
 */
package com.zaldedor.fphiwidgetcore;

public class Easing {
    /**
     * The sine term pulls early values below zero before the cube takes over. For example p=0.3
     * gives 0.027 - 0.06*0.809 ≈ -0.022. At p=1, sin(pi) is 0, so the result is 1.
     */
    public static float InBack(float p) {
        return (float) (p * p * p - 0.2f * p * Math.sin(p * Math.PI));
    }

    public static float InBounce(float p) {
        return InBounce(p, 0, 1f, 1f);
    }

    public static float InCircle(float p) {
        return (float) (1.0 - Math.sqrt(1f - p * p));
    }

    /**
     * p=0 is returned directly because 0.04/p would divide by zero. At p=1 the factor 0.04-0.04 is
     * 0, so the result is 1.
     */
    public static float InElastic(float p) {
        if (p == 0f) {
            return 0f;
        }
        return (float) ((0.04 - 0.04 / p) * Math.sin(25 * p) + 1);
    }

    public static float InExpo(float p) {
        return InExpo(p, 0, 1f, 1f);
    }

    public static float InOutBack(float p) {
        if (p < 0.5) {
            return InBack(p * 2f) * .5f;
        } else {
            return OutBack(p * 2f - 1f) * .5f + .5f;
        }
    }

    public static float InOutBounce(float p) {
        return InOutBounce(p, 0, 1, 1);
    }

    public static float InOutCircle(float p) {
        if (p < 0.5) {
            return InCircle(p * 2f) * .5f;
        } else {
            return OutCircle((p * 2f - 1f)) * .5f + .5f;
        }
    }

    /**
     * The shift makes the midpoint 0, with the first half negative. At p=1 the shifted value is
     * 0.5, so (0.02-0.02)*sin(25)+1 = 1.
     */
    public static float InOutElastic(float p) {
        p -= 0.5;
        if (p < 0) {
            return (float) ((.01 / p + .01) * Math.sin(50f * p));
        } else {
            return (float) ((.02 - 0.01 / p) * Math.sin(50f * p) + 1);
        }
    }

    public static float InOutExpo(float p) {
        return InOutExpo(p, 0, 1f, 1f);
    }

    public static float InOutSin(float p) {
        return (float) ((Math.sin(Math.PI * p - Math.PI / 2f) + 1.0) / 2.0);
    }

    public static float InSin(float p) {
        return (float) (Math.sin(Math.PI / 2.0 * p - Math.PI / 2.0) + 1.0);
    }

    public static float OutBack(float p) {
        return 1 - InBack(1 - p);
    }

    /**
     * Four parabolic arcs that break at 1/2.75, 2/2.75 and 2.5/2.75 of the normalised time. Each
     * arc re-centres p and adds its floor, which is 0.75, 0.9375 or 0.984375 of c. At p=1 the last
     * arc gives 7.5625*(0.125/2.75)^2 + 0.984375 = 1.
     */
    private static float OutBounce(float p, float b, float c, float d) {
        if ((p /= d) < (1f / 2.75f)) {
            return c * (7.5625f * p * p) + b;
        } else if (p < (2f / 2.75f)) {
            return c * (7.5625f * (p -= (1.5f / 2.75f)) * p + .75f) + b;
        } else if (p < (2.5 / 2.75)) {
            return c * (7.5625f * (p -= (2.25f / 2.75f)) * p + .9375f) + b;
        } else {
            return c * (7.5625f * (p -= (2.625f / 2.75f)) * p + .984375f) + b;
        }
    }

    public static float OutCircle(float p) {
        return 1 - InCircle(1 - p);
    }

    /**
     * p=1 is returned directly because the denominator p-1 would be zero.
     */
    public static float OutElastic(float p) {
        if (p == 1f) {
            return 1f;
        }
        return (float) ((0.04 * p) / (p - 1f) * Math.sin(25f * (p - 1f)));
    }

    public static float OutExpo(float p) {
        return OutExpo(p, 0, 1f, 1f);
    }

    public static float OutSin(float p) {
        return (float) (Math.sin(Math.PI / 2f * p));
    }

    /**
     * The endpoints are returned exactly, because the exponential alone gives about 0.001 at p=0.
     * Dividing by d/2 scales p to 0..2. At p=0.5 with d=1, p becomes 1, so the second branch runs:
     * --p makes it 0, and c/2*(-1+2) = 0.5.
     */
    private static float InOutExpo(float p, float b, float c, float d) {
        if (p == 0) {
            return b;
        }
        if (p == d) {
            return b + c;
        }
        if ((p /= d / 2f) < 1) {
            return c / 2f * (float) Math.pow(2f, 10f * (p - 1f)) + b;
        }
        return c / 2f * (-(float) Math.pow(2f, -10f * --p) + 2f) + b;
    }

    /**
     * Mirrors OutBounce in time and value. At p=0 it evaluates OutBounce at d, which is c, so the
     * result is c-c+b = b.
     */
    private static float InBounce(float p, float b, float c, float d) {
        return c - (OutBounce((d - p), 0, c, d)) + b;
    }

    /**
     * At p=d it returns b+c exactly; otherwise 1-2^-10 would stop near 0.999.
     */
    private static float OutExpo(float p, float b, float c, float d) {
        return (p == d) ? b + c : c * (-(float) Math.pow(2f, -10f * p / d) + 1f) + b;
    }

    /**
     * At p=0 it returns b exactly; otherwise 2^-10 would start near 0.001.
     */
    private static float InExpo(float p, float b, float c, float d) {

        return (p == 0f) ? b : c * (float) Math.pow(2f, 10f * (p / d - 1f)) + b;
    }

    /**
     * The first half squeezes InBounce into 0..c/2, and the second half lifts OutBounce by c/2.
     */
    private static float InOutBounce(float p, float b, float c, float d) {
        if (p < d / 2f) {
            return InBounce(p * 2f, 0f, c, d) * 0.5f + b;
        }
        return OutBounce(p * 2f - d, 0f, c, d) * 0.5f + c * 0.5f + b;
    }

    public static float OutBounce(float p) {
        return OutBounce(p, 0, 1f, 1f);
    }

    public static float InCubic(float t) {
        return t * t * t;
    }

    /**
     * Both branches give 0.5 at t=0.5 (4*0.125), so the curve is continuous there.
     */
    public static float InOutCubic(float t) {
        return t < 0.5f ? 4f * t * t * t : (t - 1f) * (2f * t - 2f) * (2f * t - 2f) + 1;
    }

    /**
     * At t=0.5 the second branch gives (4-1)*0.5-1 = 0.5, which matches the first branch.
     */
    public static float InOutQuad(float t) {
        return t < 0.5f ? 2f * t * t : (4f - 2f * t) * t - 1f;
    }

    public static float InOutQuart(float t) {
        return t < 0.5f ? 8f * t * t * t * t : 1f - 8f * (t - 1f) * (t - 1f) * (t - 1f) * (t - 1f);
    }

    public static float InOutQuint(float t) {
        return t < 0.5 ? 16 * t * t * t * t * t : 1 + 16 * (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1);

    }

    public static float InQuad(float t) {
        return t * t;
    }

    public static float InQuart(float t) {
        return t * t * t * t;
    }

    public static float InQuint(float t) {
        return t * t * t * t * t;
    }

    public static float OutCubic(float t) {
        return (t - 1) * (t - 1) * (t - 1) + 1;
    }

    public static float OutQuad(float t) {
        return t * (2 - t);
    }

    public static float OutQuart(float t) {
        return 1 - (t - 1) * (t - 1) * (t - 1) * (t - 1);
    }

    public static float OutQuint(float t) {
        return 1 + (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1);
    }

    /**
     * Slope is zero at both ends. t=0.5 gives 0.25*2 = 0.5.
     */
    public static float SmoothStep(float t)
    {
        return t * t * (3f - 2f * t);
    }

    /**
     * Slope and curvature are both zero at the ends. t=0.5 gives 0.125*(0.5*(-12)+10) = 0.5.
     */
    public static float SmootherStep(float t)
    {
        return t * t * t * (t * (6f * t - 15f) + 10f);
    }
}
