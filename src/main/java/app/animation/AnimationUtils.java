/*
 * Interpolates linearly from a start value to an end value by a fraction, with one overload for
 * floats and one for ints.
 */
package app.animation;

/**
 * Linear interpolation between two values.
 */
public class AnimationUtils {

    public static float lerp(float startValue, float endValue, float fraction) {
        return startValue + fraction * (endValue - startValue);
    }

    public static int lerp(int startValue, int endValue, float fraction) {
        // Only the step is rounded, so lerp(0, 10, 0.25f) computes round(2.5) = 3.
        return startValue + Math.round(fraction * (endValue - startValue));
    }
}
